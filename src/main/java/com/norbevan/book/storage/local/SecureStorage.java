/*
 * Opens a named preferences file encrypted with a key from the Android keystore, and falls back to
 * an unencrypted private file of the same name when that fails. If all three encryption attempts
 * fail in one construction, a flag is set through NotSecureLocalPropertyController and the failure
 * is reported to Crashlytics. While that flag reads as true, construction skips the keystore
 * entirely. After construction storage is never null, and the load and save methods behave the
 * same whichever kind was chosen.
 */
package com.norbevan.book.storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norbevan.book.MainActivity;
import com.norbevan.book.controller.NotSecureLocalPropertyController;
import com.norbevan.book.model.Storage;
import com.norbevan.book.model.exception.SecureStorageException;
import com.norbevan.book.model.localproperties.NotSecureLocalPropertiesParams;

public class SecureStorage implements Storage {

  private SharedPreferences storage;

  public SecureStorage(String file) {
    boolean secureStorageCannotBeInitialized =
    new NotSecureLocalPropertyController()
            .getBoolean(NotSecureLocalPropertiesParams.IS_SECURE_STORAGE_CANNOT_INITIALIZED);
    // With the flag set, no keystore call is made and plain preferences of the same file name are
    // used directly.
    if (secureStorageCannotBeInitialized) {
      storage = MainActivity.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
      return;
    }
    // Encrypted preferences are attempted up to three times before falling back to plain ones
    try {
      // getOrCreate returns the alias of an AES-256 GCM key in the Android keystore, creating it
      // on first use. Preference keys are encrypted with deterministic AES256-SIV so lookups by
      // key still work, and values are encrypted with AES256-GCM.
      String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
      storage = EncryptedSharedPreferences
              .create(
                      file, masterKey, MainActivity.getInstance(),
                      EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                      EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // A retry runs only when the previous attempt left storage null, so one success skips the
      // remaining attempts.
      if (storage == null) {
        String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        storage = EncryptedSharedPreferences
                .create(
                        file, masterKey, MainActivity.getInstance(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (storage == null) {
        String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        storage = EncryptedSharedPreferences
                .create(
                        file, masterKey, MainActivity.getInstance(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only when all three attempts failed; the flag is set before the fallback so later
    // constructions go straight to plain preferences.
    if (storage == null) {
      new NotSecureLocalPropertyController().setProperty(NotSecureLocalPropertiesParams.IS_SECURE_STORAGE_CANNOT_INITIALIZED, true);
      FirebaseCrashlytics.getInstance().recordException(new SecureStorageException("Secure storage is not initialized"));
      storage = MainActivity.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
    }
  }

  /**
   * The editor belongs to whichever preferences were chosen, so with encryption the keys and
   * values are encrypted when written.
   */
  public SharedPreferences.Editor getEditor() {
    return storage.edit();
  }

  public int loadInt(String key, int defValue) {
    return storage.getInt(key, defValue);
  }

  public void saveInt(String key, int value) {
    // apply updates the in-memory values at once and writes to disk in the background.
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
