/*
 * Wraps a private SharedPreferences file, named by the constructor argument, with typed load and
 * save methods. Loads return the given default when the key is absent. Saves use apply, which
 * updates memory at once and writes to disk in the background, so a save does not block the
 * caller.
 */
package com.norbevan.book.storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbevan.book.MainActivity;
import com.norbevan.book.model.Storage;

public class DefaultStorage implements Storage {

  private SharedPreferences storage;

  public DefaultStorage(String file) {
    storage = MainActivity.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
  }

  /**
   * Each call starts a fresh editor, and its changes take effect only after the caller calls apply
   * or commit on it.
   */
  public SharedPreferences.Editor getEditor() {
    return storage.edit();
  }

  public int loadInt(String key, int defValue) {
    return storage.getInt(key, defValue);
  }

  public void saveInt(String key, int value) {
    storage.edit().putInt(key, value).apply();
  }

  public String loadString(String key, String defValue) {
    return storage.getString(key, defValue);
  }

  public void saveString(String key, String value) {
    storage.edit().putString(key, value).apply();
  }

  public long loadLong(String key, long defValue) {
    return storage.getLong(key, defValue);
  }

  public boolean loadBoolean(String key, boolean defValue) {
    return storage.getBoolean(key, defValue);
  }

}
