/*
 * Saves and restores single objects with Java serialization, in private files in the app's
 * internal storage reached through MainActivity.getInstance(). Errors are printed, not thrown: a
 * failed save goes unnoticed by the caller, and a failed load returns the given default.
 */
package com.norbevan.book.storage.local;

import android.content.Context;

import com.norbevan.book.MainActivity;
import com.norbevan.book.model.Storage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BytecodeStorage implements Storage {

  /**
   * Replaces any existing file of that name, and the object and everything it refers to must be
   * Serializable for the write to succeed.
   */
  public static void saveObject(String path, Object object) {
    try (FileOutputStream fos = MainActivity.getInstance().openFileOutput(path, Context.MODE_PRIVATE);
         ObjectOutputStream os = new ObjectOutputStream(fos)) {
      os.writeObject(object);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Object loadObject(String path, Object defaultValue) {
    try (FileInputStream fis = MainActivity.getInstance().openFileInput(path);
         ObjectInputStream is = new ObjectInputStream(fis)) {
      return is.readObject();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return defaultValue;
  }
}
