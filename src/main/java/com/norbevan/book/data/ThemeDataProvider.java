/*
 * Keeps the chosen ThemeEnum in secure storage as its constant name, with SYSTEM as the default,
 * and caches it after the first read. updateDataOnLocal and saveDataToLocal both replace the cache
 * and store the new name.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.storage.local.SecureStorage;

public class ThemeDataProvider extends DataProvider {
    public final String THEME_KEY = "THEME_KEY";

    private SecureStorage localStorage;
    private ThemeEnum data;

    /**
     * Lets a caller supply the storage; the no-argument constructor opens one named after this
     * class.
     */
    public ThemeDataProvider(SecureStorage localStorage) {
        super();
        this.localStorage = localStorage;
    }

    public ThemeDataProvider() {
        this(new SecureStorage(ThemeDataProvider.class.getName()));
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            String dataString = localStorage.loadString(THEME_KEY, ThemeEnum.SYSTEM.toString());
            // A stored string that is not a ThemeEnum constant name makes valueOf throw
            // IllegalArgumentException.
            data = ThemeEnum.valueOf(dataString);
        }

        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof ThemeEnum)) {
            return false;
        }

        data = (ThemeEnum) newData;
        localStorage.saveString(THEME_KEY, data.toString());

        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        if (!(newData instanceof ThemeEnum)) {
            return false;
        }

        data = (ThemeEnum) newData;
        return saveDataToLocal(data);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.THEME;
    }

    @Override
    public void clear() {
        // Drops only the cache; the stored theme is read again on the next access.
        data = null;
    }
}
