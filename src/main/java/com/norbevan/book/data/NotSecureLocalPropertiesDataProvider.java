/*
 * Keeps a single boolean, IS_SECURE_STORAGE_CANNOT_INITIALIZED, in a LocalProperties map that is
 * cached after the first read. Unlike the SecureStorage-backed providers, it uses DefaultStorage.
 * Saving replaces the cache and writes the flag back.
 */
package com.norbevan.book.data;

import android.content.SharedPreferences;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.model.localproperties.NotSecureLocalPropertiesParams;
import com.norbevan.book.storage.local.DefaultStorage;

import java.util.HashMap;

public class NotSecureLocalPropertiesDataProvider extends DataProvider implements NotSecureLocalPropertiesParams {

    private LocalProperties data;
    /**
     * Opened under this class's fully qualified name.
     */
    private DefaultStorage localStorage;

    public NotSecureLocalPropertiesDataProvider() {
        super();
        localStorage = new DefaultStorage(NotSecureLocalPropertiesDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        // The flag defaults to false when it has never been stored.
        if (data == null) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("IS_SECURE_STORAGE_CANNOT_INITIALIZED",
                    localStorage.loadBoolean("IS_SECURE_STORAGE_CANNOT_INITIALIZED", false));

            data = new LocalProperties(properties);
        }
        return data;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        if (!(newData instanceof LocalProperties)) {
            return false;
        }

        data = (LocalProperties) newData;
        return saveDataToLocal(data);
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof LocalProperties)) {
            return false;
        }

        data = (LocalProperties) newData;

        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putBoolean("IS_SECURE_STORAGE_CANNOT_INITIALIZED",
                data.getBoolean("IS_SECURE_STORAGE_CANNOT_INITIALIZED"));

        editor.apply();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES;
    }

    @Override
    public void clear() {
        // Drops only the cache; the stored flag stays and is read again on the next access.
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
