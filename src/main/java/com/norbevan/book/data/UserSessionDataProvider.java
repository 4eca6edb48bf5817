/*
 * Stores session statistics as four ints in a SecureStorage named after this class: the count, the
 * start time, the total time and the first launch. The UserSession is cached after the first read,
 * and any value missing from storage loads as 0. It reports false from isForAuthorizedUser.
 */
package com.norbevan.book.data;

import android.content.SharedPreferences;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.UserSession;
import com.norbevan.book.storage.local.SecureStorage;

public class UserSessionDataProvider extends DataProvider {
    private final String SESSION_COUNT_KEY = "SESSION_COUNT_KEY";
    private final String SESSION_START_TIME_KEY = "SESSION_START_TIME_KEY";
    private final String TOTAL_TIME_KEY = "TOTAL_TIME_KEY";
    private final String FIRST_LAUNCH_KEY = "FIRST_LAUNCH_KEY";

    private SecureStorage localStorage;
    private UserSession data;

    public UserSessionDataProvider() {
        super();
        localStorage = new SecureStorage(UserSessionDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = new UserSession(
                    localStorage.loadInt(SESSION_COUNT_KEY, 0),
                    localStorage.loadInt(SESSION_START_TIME_KEY, 0),
                    localStorage.loadInt(TOTAL_TIME_KEY, 0),
                    localStorage.loadInt(FIRST_LAUNCH_KEY, 0));
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof UserSession)) {
            return false;
        }
        // The cache is replaced before the write, so later reads return this object without going
        // back to storage.
        data = (UserSession) newData;

        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putInt(SESSION_COUNT_KEY, data.getCount());
        editor.putInt(SESSION_START_TIME_KEY, data.getStartTime());
        editor.putInt(TOTAL_TIME_KEY, data.getTotalTime());
        editor.putInt(FIRST_LAUNCH_KEY, data.getFirstLaunch());
        editor.apply();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.USER_SESSION;
    }

    @Override
    public void clear() {
        // Only the in-memory copy is dropped; the stored values remain and are read back by the
        // next getDataFromLocal.
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
