/*
 * Defines a base for data sources tagged by a DataProviderEnum; subclasses must supply local
 * reading, local saving and clearing. The defaults report failure for server calls by passing null
 * to onFailed, and answer false or zero for queries, so subclasses override only what they
 * support. saveChanges and getChanges route through the local methods, and reloadDataFromLocal
 * clears before reading again.
 */
package com.norbevan.book.model;

import com.norbevan.book.model.listener.OnCompletedListener;

public abstract class DataProvider {

    public abstract DataProviderEnum getTypeEnum();

    public void getDataFromServer(Object objectParam, OnCompletedListener onCompletedListener) {
        onCompletedListener.onFailed(null);
    }

    public void updateDataOnServer(Object objectParam, Object data, OnCompletedListener onCompletedListener) {
        onCompletedListener.onFailed(null);
    }

    public boolean isForAuthorizedUser() {
        return true;
    }

    /**
     * By default ignores the server side entirely and wraps the current changes under their own
     * provider type.
     */
    public SyncData combineChanges(SyncData serverChangesForCurrentUser, SyncData currentChanges) {
        return new SyncData(currentChanges.getDataProviderEnum(), currentChanges.getChanges());
    }

    public boolean saveChanges(Object changes) {
        return saveDataToLocal(changes);
    }

    public abstract boolean saveDataToLocal(Object changes);

    public boolean updateDataOnLocal(Object data) {
        return false;
    }

    public Object getChanges() {
        return getDataFromLocal();
    }

    public abstract Object getDataFromLocal();

    public Object reloadDataFromLocal() {
        clear();
        return getDataFromLocal();
    }

    public boolean isHasData() {
        return false;
    }

    public boolean isContains(Object obj) {
        return false;
    }

    public int getSize() {
        return 0;
    }

    public abstract void clear();
}
