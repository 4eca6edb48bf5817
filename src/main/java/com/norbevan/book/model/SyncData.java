/*
 * Pairs a DataProviderEnum with an untyped changes object, as produced by
 * DataProvider.combineChanges. toString calls changes.toString(), so changes must be non-null
 * there.
 */
package com.norbevan.book.model;

import androidx.annotation.NonNull;

public class SyncData {
    private DataProviderEnum dataProviderEnum;
    private Object changes;

    public SyncData(DataProviderEnum dataProviderEnum, Object changes) {
        this.dataProviderEnum = dataProviderEnum;
        this.changes = changes;
    }

    public DataProviderEnum getDataProviderEnum() {
        return dataProviderEnum;
    }

    public Object getChanges() {
        return changes;
    }

    @NonNull
    @Override
    public String toString() {
        return dataProviderEnum + " " + changes.toString();
    }
}
