/*
 * Keeps the rate-prompt state, which is whether the app was rated, how many times the prompt was
 * shown, and its last show date, as a cached RateMe object in secure storage. There is no server
 * source. Saving replaces the cache and writes all three values in one batch.
 */
package com.norbevan.book.data;

import android.content.SharedPreferences;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RateMe;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.SecureStorage;

public class RateMeDataProvider extends DataProvider {
    private final String RATE_ME_SHOW_COUNT_KEY = "RATE_ME_SHOW_COUNT_KEY";
    private final String APP_RATED_KEY = "APP_RATED_KEY";
    private final String RATE_ME_LAST_SHOW_DATE_KEY = "RATE_ME_LAST_SHOW_DATE_KEY";

    private SecureStorage localStorage;
    private RateMe data;

    public RateMeDataProvider() {
        super();
        localStorage = new SecureStorage(RateMeDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            // Defaults are a count of zero, not rated, and a date of zero. The date is stored and
            // read as an int.
            int count = localStorage.loadInt(RATE_ME_SHOW_COUNT_KEY, 0);
            boolean isRated = localStorage.loadBoolean(APP_RATED_KEY, false);
            int date = localStorage.loadInt(RATE_ME_LAST_SHOW_DATE_KEY, 0);
            data = new RateMe(isRated, count, date);
        }
        return data;
    }

    @Override
    public void getDataFromServer(Object object, OnCompletedListener listener) {
        // Always fails with a null message because this state exists only locally.
        listener.onFailed(null);
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof RateMe)) {
            return false;
        }
        data = (RateMe) newData;

        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putBoolean(APP_RATED_KEY, data.isRated());
        editor.putInt(RATE_ME_SHOW_COUNT_KEY, data.getShowCount());
        editor.putInt(RATE_ME_LAST_SHOW_DATE_KEY, data.getLastShowDate());
        editor.apply();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.RATE_ME;
    }

    @Override
    public void clear() {
        // Drops only the cache; the stored values are reloaded on the next read.
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
