/*
 * Keeps a persisted queue of pending server changes and replays it in order. add and remove do not
 * edit the list directly; they pass the provider a change map holding the SyncData under
 * FAILED_SYNC_KEY and a boolean under IS_ADD_KEY. sync takes the head of the stored list and sends
 * its changes through the data provider matching its DataProviderEnum. Only after the server
 * confirms does it remove that item and recurse, so items go out one at a time.
 */
package com.norbevan.book.controller;

import com.norbevan.book.data.SyncDataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.SyncData;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncDataController {
    public static final String FAILED_SYNC_KEY = "FAILED_SYNC_KEY";
    public static final String IS_ADD_KEY = "IS_ADD_KEY";
    private static SyncDataController instance;
    private SyncDataProvider dataProvider = new SyncDataProvider();

    private SyncDataController() {
    }

    public static SyncDataController getInstance() {
        if (instance == null) {
            instance = new SyncDataController();
        }
        return instance;
    }

    public boolean isHasData() {
        // True only when the queue holds at least one item; the null check guards the provider
        // field.
        return dataProvider != null && dataProvider.getSize() > 0;
    }

    public boolean isContains(DataProviderEnum dataProviderEnum) {
        // Linear scan of the stored queue; returns true as soon as any entry belongs to the given
        // provider.
        List<SyncData> dataList = (List<SyncData>) dataProvider.getDataFromLocal();
        for (SyncData data : dataList) {
            if (data.getDataProviderEnum() == dataProviderEnum) return true;
        }
        return false;
    }

    public void trySync(final OnCompletedListener onCompletedListener) {
        System.out.println("NORBEVAN: WEB: *** start SYNC ***");
        List<SyncData> dataList = (List<SyncData>) dataProvider.getDataFromLocal();
        // Builds a comma-joined list of provider names only for the log line; it does not affect
        // what sync sends.
        StringBuilder providersBuilder = new StringBuilder();
        for (SyncData data : dataList) {
            providersBuilder.append(data.getDataProviderEnum()).append(",");
        }
        String providers = Tools.removeLastSymbol(providersBuilder.toString());
        System.out.println("NORBEVAN: WEB: providers: " + providers);

        sync(onCompletedListener);
    }

    // Sends pending changes to the server one by one, removing each after success
    private void sync(final OnCompletedListener onCompletedListener) {
        // Fetched again on every step, so each recursion starts from the head left after the
        // previous remove.
        final List<SyncData> dataList = (List<SyncData>) dataProvider.getDataFromLocal();
        if (dataList.isEmpty()) {
            System.out.println("NORBEVAN: WEB: *** SYNC SUCCESS ***");
            onCompletedListener.onSuccess(null);
        } else {
            final SyncData syncData = dataList.get(0);
            dataProvider.getDataProvider(syncData.getDataProviderEnum())
                    .updateDataOnServer(syncData.getChanges(), null, new OnCompletedListener() {
                @Override
                public void onSuccess(Object result) {
                    remove(syncData);
                    sync(onCompletedListener);
                }

                @Override
                public void onFailed(String error) {
                    System.out.println("NORBEVAN: WEB: *** SYNC FAILED ***");
                    // The failing item stays at the head and sending stops; the next trySync
                    // starts again from that item.
                    onCompletedListener.onFailed(error);
                }
            });
        }
    }

    public void add(DataProviderEnum dataProviderEnum, Object changes) {
        add(new SyncData(dataProviderEnum, changes));
    }

    public void add(SyncData data) {
        Map<String, Object> changes = new HashMap<>();
        changes.put(FAILED_SYNC_KEY, data);
        // true marks an insertion for the provider's local update; remove sends the same shape
        // with false.
        changes.put(IS_ADD_KEY, true);
        dataProvider.updateDataOnLocal(changes);
    }

    private void remove(SyncData data) {
        Map<String, Object> changes = new HashMap<>();
        changes.put(FAILED_SYNC_KEY, data);
        changes.put(IS_ADD_KEY, false);
        dataProvider.updateDataOnLocal(changes);
    }

    public void clear() {
        dataProvider.clear();
    }
}
