/*
 * Serves the region list loaded from app assets on the first request and cached after that. It is
 * read-only: server requests always fail and saving always returns false.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Region;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.AssetsStorage;

import java.util.List;

public class RegionsDataProvider extends DataProvider {

    private AssetsStorage localStorage;
    private List<Region> data;

    public RegionsDataProvider() {
        super();
        localStorage = new AssetsStorage();
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            // Loaded once; later calls return the same list until clear() drops it.
            data = localStorage.loadRegions();
        }
        return data;
    }

    @Override
    public void getDataFromServer(Object object, OnCompletedListener listener) {
        // Always fails with a null message; regions come only from assets.
        listener.onFailed(null);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.REGIONS;
    }

    @Override
    public void clear() {
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        return false;
    }

}
