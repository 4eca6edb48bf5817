/*
 * Tracks the pending sync entries as a list of SyncData, one per data provider type. This provider
 * stores only the type names, joined with commas. Each entry's changes are saved and reloaded by
 * that type's own provider through saveChanges and getChanges. updateDataOnLocal adds, merges or
 * removes one entry and then rewrites the whole list through saveDataToLocal.
 */
package com.norbevan.book.data;

import com.norbevan.book.controller.SyncDataController;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.SyncData;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncDataProvider extends DataProvider {
    public static String SYNC_CLASSES_KEY = "SYNC_CLASSES_KEY";
    
    private SecureStorage localStorage;
    private List<SyncData> data;

    public SyncDataProvider() {
        super();
        localStorage = new SecureStorage(SyncDataProvider.class.getName());
        // Builds the list, with every provider's changes, as soon as the provider is constructed.
        getDataFromLocal();
    }

    @Override
    public Object getDataFromLocal() {
        if (this.data == null) {
            this.data = new ArrayList<>();

            // An empty stored string splits to one empty name, and Enum.valueOf("") throws
            // IllegalArgumentException, which is caught. The list then stays empty, and unknown
            // names are skipped the same way. Example: "THEME,LOCALE" yields two entries if the
            // factory returns a provider for each.
            String classes = localStorage.loadString(SYNC_CLASSES_KEY, "");
            String[] classesArr = classes.split(",");
            for (String name : classesArr) {
                try {
                    DataProviderEnum dataProviderEnum = DataProviderEnum.valueOf(name);
                    DataProvider dataProvider = getDataProvider(dataProviderEnum);
                    // Types for which the factory returns null are left out of the list.
                    if (dataProvider != null) {
                        Object changes = dataProvider.getChanges();
                        SyncData syncData = new SyncData(dataProviderEnum, changes);
                        this.data.add(syncData);
                    }
                } catch (IllegalArgumentException ignored) {}
            }
        }

        return this.data;
    }

    public DataProvider getDataProvider(DataProviderEnum dataProviderEnum) {
        // Creates a new provider on each call and passes this provider's storage to the factory.
        return new DataProviderFactory().getDataProvider(dataProviderEnum, localStorage);
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof List)) {
            return false;
        }

        List list = (List) newData;

        String syncClassesString = "";
        for (SyncData syncData : (List<SyncData>) list) {
            DataProviderEnum dataProviderEnum = syncData.getDataProviderEnum();
            syncClassesString += dataProviderEnum.toString() + ",";

            DataProvider dataProvider = getDataProvider(dataProviderEnum);
            dataProvider.saveChanges(syncData.getChanges());
        }

        syncClassesString = Tools.removeLastSymbol(syncClassesString);
        localStorage.saveString(SYNC_CLASSES_KEY, syncClassesString);

        // Keeps the caller's list itself, so the in-place edits in updateDataOnLocal act on the
        // cached list.
        data = list;
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        if (!(newData instanceof HashMap)) {
            return false;
        }

        HashMap<String, Object> map = (HashMap<String, Object>) newData;
        SyncData syncData = (SyncData) map.get(SyncDataController.FAILED_SYNC_KEY);
        Boolean isAdd = (Boolean) map.get(SyncDataController.IS_ADD_KEY);
        data = (List<SyncData>) getDataFromLocal();

        if (isAdd) {
            SyncData dataSyncData = getItem(syncData.getDataProviderEnum());
            if (dataSyncData == null) {
                data.add(syncData);
            } else {
                DataProvider dataProvider = getDataProvider(syncData.getDataProviderEnum());
                SyncData combinedSyncData = dataProvider.combineChanges(dataSyncData, syncData);
                if (combinedSyncData != null) {
                    data.remove(dataSyncData);
                    data.add(combinedSyncData);
                }
            }
        } else {
            data.remove(syncData);
        }

        return saveDataToLocal(data);
    }

    /**
     * Returns the first entry with the given type, or null when there is none.
     */
    private SyncData getItem(DataProviderEnum dataProviderEnum) {
        data = (List<SyncData>) getDataFromLocal();
        for (SyncData item : data) {
            if (item.getDataProviderEnum() == dataProviderEnum) {
                return item;
            }
        }

        return null;
    }

    @Override
    public boolean isHasData() {
        // Reloads through getDataFromLocal, so these queries also work after clear().
        data = (List<SyncData>) getDataFromLocal();
        return data.size() > 0;
    }

    @Override
    public boolean isContains(Object object) {
        if (!(object instanceof SyncData)) {
            return false;
        }

        SyncData syncData = (SyncData) object;

        data = (List<SyncData>) getDataFromLocal();
        return data.contains(syncData);
    }

    @Override
    public int getSize() {
        data = (List<SyncData>) getDataFromLocal();
        return data.size();
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.SYNC;
    }

    @Override
    public void clear() {
        // Unlike the other providers, clearing also empties the stored type list. Changes already
        // saved by each provider are not touched here.
        data = null;
        localStorage.saveString(SYNC_CLASSES_KEY, "");
    }

}
