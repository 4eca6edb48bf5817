/*
 * Keeps the signed-in user in a one-table SQLite database named local.db, whose table and column
 * names come from UserContract. setUserData empties the table on each call and then writes at most
 * one row. getUserData and getCursorToUserData read that row back. Any change of DATABASE_VERSION,
 * up or down, drops the table and creates it again empty, so stored user data is lost on a schema
 * change.
 */
package com.norbevan.book.storage.local.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbevan.book.model.User;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * _ID comes from BaseColumns, and as an INTEGER PRIMARY KEY SQLite fills it on insert;
     * setUserData never supplies it.
     */
    private static final String SQL_CREATE_USER_TABLE =
            "CREATE TABLE " + UserContract.UserEntry.TABLE_NAME + " (" +
                    UserContract.UserEntry._ID + " INTEGER PRIMARY KEY," +
                    UserContract.UserEntry.COLUMN_NAME_USER_ID + " INTEGER," +
                    UserContract.UserEntry.COLUMN_NAME_EMAIL + " TEXT," +
                    UserContract.UserEntry.COLUMN_NAME_PASSWORD + " TEXT," +
                    UserContract.UserEntry.COLUMN_NAME_DEVICE_ID + " TEXT," +
                    UserContract.UserEntry.COLUMN_NAME_IS_FROM_SOCIAL + " INTEGER)";

    private static final String SQL_DELETE_USER_TABLE =
            "DROP TABLE IF EXISTS " + UserContract.UserEntry.TABLE_NAME;

    /**
     * SQLiteOpenHelper compares this value with the version stored in the file and calls onUpgrade
     * or onDowngrade when they differ.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "local.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_USER_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the user table and recreate it
        db.execSQL(SQL_DELETE_USER_TABLE);
        onCreate(db);
    }
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Passing a downgrade to onUpgrade makes it drop and rebuild the table too, instead of
        // SQLiteOpenHelper's default of throwing.
        onUpgrade(db, oldVersion, newVersion);
    }

    public void setUserData(User user) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete runs before the authorization check, so passing an unauthorized user still
        // leaves the table empty.
        db.execSQL("delete from "+ UserContract.UserEntry.TABLE_NAME);

        if (user.isAuthorized() == false) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(UserContract.UserEntry.COLUMN_NAME_USER_ID, user.getId());
        values.put(UserContract.UserEntry.COLUMN_NAME_EMAIL, user.getEmail());
        // the password is kept only in the app's secure storage
        values.putNull(UserContract.UserEntry.COLUMN_NAME_PASSWORD);
        values.put(UserContract.UserEntry.COLUMN_NAME_DEVICE_ID, user.getDeviceId());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; getUserData reads it back
        // with getInt.
        values.put(UserContract.UserEntry.COLUMN_NAME_IS_FROM_SOCIAL, user.isFromSocial() ? 1 : 0);
        db.insert(UserContract.UserEntry.TABLE_NAME, null, values);
    }

    public void getUserData() {
        Cursor cursor = getCursorToUserData();
        // Only the first row is read; an empty table goes straight to close.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int userId = cursor.getInt(cursor.getColumnIndex(UserContract.UserEntry.COLUMN_NAME_USER_ID));
            String email = cursor.getString(cursor.getColumnIndex(UserContract.UserEntry.COLUMN_NAME_EMAIL));
            String password = cursor.getString(cursor.getColumnIndex(UserContract.UserEntry.COLUMN_NAME_PASSWORD));
            String deviceId = cursor.getString(cursor.getColumnIndex(UserContract.UserEntry.COLUMN_NAME_DEVICE_ID));
            int isFromSocial = cursor.getInt(cursor.getColumnIndex(UserContract.UserEntry.COLUMN_NAME_IS_FROM_SOCIAL));
            // The stored password is never printed: the output shows "***" when a value exists,
            // and null otherwise.
            System.out.println("NORBEVAN: DEBUG: "+email+"|"+(password != null ? "***" : null)+"|"+deviceId);
        }
        cursor.close();
    }

    public Cursor getCursorToUserData() {
        SQLiteDatabase db = getReadableDatabase();
        // The caller owns the returned cursor and must close it, as getUserData does.
        return db.rawQuery("select * from " + UserContract.UserEntry.TABLE_NAME, null);
    }
}
