/*
 * Names the user table and its columns in one place, so the SQL and ContentValues keys in
 * DatabaseHelper stay in step; the private constructor stops instances of the holder.
 */
package com.norbevan.book.storage.local.database;

import android.provider.BaseColumns;

public final class UserContract {

    private UserContract() {}

    public static class UserEntry implements BaseColumns {
        public static final String TABLE_NAME = "user";
        public static final String COLUMN_NAME_USER_ID = "userId";
        public static final String COLUMN_NAME_EMAIL = "email";
        public static final String COLUMN_NAME_PASSWORD = "password";
        public static final String COLUMN_NAME_DEVICE_ID = "deviceId";
        public static final String COLUMN_NAME_IS_FROM_SOCIAL = "isFromSocial";
    }
}
