/*
 * Reads JSON and raw bytes bundled in the app's assets and turns them into regions, repair-manual
 * promos and book chapters. It also writes strings or bytes to external storage or to an internal
 * downloads folder. Loaders build an asset path, read it through getStringFromFile, which needs
 * MainActivity.getInstance() to be available, and parse a JSONArray item by item. Read and parse
 * failures are printed and swallowed, so callers get an empty or partly filled list instead of an
 * exception. Chapters load in two steps: a section's contents.json lists the chapters, and each
 * chapter names a second file that lists its paragraphs.
 */
package com.norbevan.book.storage.local;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.norbevan.book.MainActivity;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.Region;
import com.norbevan.book.model.RepairManualPromo;
import com.norbevan.book.model.Storage;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.HtmlParagraph;
import com.norbevan.book.model.book.Paragraph;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetsStorage implements Storage {

  public static final int RULES_CHAPTER_COUNT = 32;
  public static final int SIGNS_CHAPTER_COUNT = 7;
  public static final int MARKING_CHAPTER_COUNT = 1;
  public static final int FINES_CHAPTER_COUNT = 1;

  /**
   * UA gives the suffix Ua and any other language, null included, gives Ru; for example key
   * regions with UA yields json/regionsUa.json.
   */
  private String createFilePath(String key, LanguageEnum language) {
    return "json/" + key + (language == LanguageEnum.UA ? "Ua" : "Ru") + ".json";
  }

  /**
   * Lines are rejoined with \n after every line, the last included, so any original line endings
   * become \n; the platform default charset is used, and closing the reader also closes the
   * stream.
   */
  public String convertStreamToString(InputStream is) throws Exception {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    String line;
    while ((line = reader.readLine()) != null) {
      sb.append(line).append("\n");
    }
    reader.close();
    return sb.toString();
  }

  /**
   * Returns an empty array, not an exception, when the asset is missing or is not a JSON array, so
   * callers cannot tell an empty file from a failure.
   */
  public JSONArray loadJsonData(String path) {
    try {
      String json = getStringFromFile(path);
      return new JSONArray(json);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new JSONArray();
  }

  /**
   * The current locale from DataControllerHelper picks regionsUa.json or regionsRu.json. An item
   * that fails to build a Region ends the loop, and the regions gathered so far are returned.
   */
  public List<Region> loadRegions() {
    List<Region> regions = new ArrayList<>();
    String filePath = createFilePath("regions", DataControllerHelper.getLocale());
    try {
      JSONArray contentsArray = loadJsonData(filePath);
      int count = contentsArray.length();
      for (int i = 0; i < count; i++) {
        JSONObject item = contentsArray.getJSONObject(i);
        regions.add(new Region(item));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return regions;
  }

  public List<RepairManualPromo> loadRepairManualPromoList() {
    List<RepairManualPromo> promoList = new ArrayList<>();
    // Always reads the Ru variant, whatever the current locale is.
    String filePath = createFilePath("repairManualPromo", LanguageEnum.RU);
    try {
      // Unlike loadRegions, this parses directly, so a missing asset lands in this method's catch
      // and yields an empty list.
      String json = getStringFromFile(filePath);
      JSONArray contentsArray = new JSONArray(json);
      int count = contentsArray.length();
      for (int i = 0; i < count; i++) {
        JSONObject item = contentsArray.getJSONObject(i);
        promoList.add(new RepairManualPromo(item));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return promoList;
  }

  public void writeToFile(String filename, String content) {
    try {
      // The path is the external storage root plus the filename, and no folders are created. A
      // filename naming a folder that does not exist fails with an IOException that is only
      // printed.
      String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
      File file = new File(path);
      // If file does not exists, then create it
      System.out.println("BOOKAPP: DEBUG: " + file.getAbsolutePath());
      if (!file.exists()) {
        file.createNewFile();
      }
      // Opening the stream truncates any existing content, and try-with-resources closes it even
      // when the write fails; getBytes uses the platform default charset.
      try (FileOutputStream stream = new FileOutputStream(file)) {
        stream.write(content.getBytes());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the downloads folder under the app's internal files directory on first use. The result
   * of mkdir is not checked, so a failure only shows up later, when writing.
   */
  public static File getDownloadsDir() {
    File filesDir = MainActivity.getInstance().getFilesDir();
    File downloadsDir = new File(filesDir, "downloads");
    if (!downloadsDir.isDirectory()) {
      downloadsDir.mkdir();
    }
    return downloadsDir;
  }

  public void writeToInternalFile(String filename, String content) {
    // Encodes with the platform default charset before delegating to the byte version.
    writeToInternalFile(filename, content.getBytes());
  }

  public void writeToInternalFile(String filename, byte[] content) {
    File downloadsDir = getDownloadsDir();
    try {
      // A .json suffix is always appended, so passing book writes downloads/book.json.
      File file = new File(downloadsDir, filename + ".json");
      // If file does not exists, then create it
      System.out.println("BOOKAPP: DEBUG: " + file.getAbsolutePath());
      if (!file.exists()) {
        // mkdirs lets the filename contain subfolders; for example a/b becomes downloads/a/b.json,
        // with folder a created first.
        file.getParentFile().mkdirs();
        file.createNewFile();
      }
      try (FileOutputStream stream = new FileOutputStream(file)) {
        stream.write(content);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public String getStringFromFile(String filePath) throws Exception {
    // The path is relative to the app's assets folder. A missing asset throws, and every caller
    // here catches that.
    final InputStream file = MainActivity.getInstance().getAssets().open(filePath);
    String text = convertStreamToString(file);
    file.close();
    return text;
  }

  public static String assetToBase64String(Context context, String fileName) {
    // Base64.DEFAULT wraps the output into 76-character lines and ends it with a newline.
    return Base64.encodeToString(getBytesFromFile(context, fileName), Base64.DEFAULT);
  }

  public static byte[] getBytesFromFile(Context context, String fileName) {
    try {
      final InputStream file = context.getAssets().open(fileName);
      // The buffer is sized by available(), and readFully then reads exactly that many bytes. It
      // throws EOFException if the stream ends sooner, which the catch turns into a null return.
      int size = file.available();
      byte[] bytes = new byte[size];
      new DataInputStream(file).readFully(bytes);
      file.close();
      return bytes;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public List<Chapter> loadBookChapterData(BookSectionTypeEnum type) {
    List<Chapter> chapters = new ArrayList<>();
    try {
      // If the locale prints as UA and the type as RULES, the section index read below is
      // book/UA/rules/contents.json.
      String folder = "book/" + DataControllerHelper.getLocale().toString() + "/" + type.toString().toLowerCase();
      String filePath = folder + "/contents.json";
      String json = getStringFromFile(filePath);
      JSONArray contentsArray = new JSONArray(json);
      int count = contentsArray.length();
      for (int i = 0; i < count; i++) {
        JSONObject item = contentsArray.getJSONObject(i);
        // The id is read first so that every paragraph can carry its chapter number. An entry
        // without a numeric id ends loading, and only the chapters built so far are returned.
        int chapterId = item.getInt("id");
        // Paragraph loading never throws, so a chapter whose paragraph file fails is still added,
        // with fewer or no paragraphs.
        List<Paragraph> paragraphs = loadChapterParagraphs(item, folder, type, chapterId);
        chapters.add(new Chapter(item, type, paragraphs));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return chapters;
  }

  private List<Paragraph> loadChapterParagraphs(JSONObject contents, String folder, BookSectionTypeEnum type, int chapterId) {
    List<Paragraph> paragraphs = new ArrayList<>();
    try {
      // The chapter entry's contents field names its paragraph list file, relative to the section
      // folder.
      String contentsFile = contents.getString("contents");
      String filePath = folder + "/" + contentsFile;
      String paragraphsSummary = getStringFromFile(filePath);
      JSONArray paragraphsArray = new JSONArray(paragraphsSummary);
      int paragraphsCount = paragraphsArray.length();
      for (int j = 0; j < paragraphsCount; j++) {
        JSONObject item = paragraphsArray.getJSONObject(j);
        // Stripping /contents.json gives the folder passed to each paragraph; for example
        // book/UA/rules plus 1/contents.json becomes book/UA/rules/1. A file with any other name
        // is passed unchanged, file name included.
        Paragraph paragraph = new HtmlParagraph(item, type, chapterId, filePath.replace("/contents.json", ""));
        paragraphs.add(paragraph);
      }
    } catch (Exception e) {
      // Returns whatever paragraphs were parsed before the failure, possibly none.
      e.printStackTrace();
    }
    return paragraphs;
  }

}
