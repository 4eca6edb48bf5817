/*
 * Builds a contents index for each chapter from the web paragraph list and saves it as JSON in the
 * app's files directory. getContents loads the default-section chapter list, and
 * getContentsForChapter starts one asynchronous request per chapter. Each callback filters the
 * items with removeEmptyItems and maps each item to an object with id, title and content file
 * name. It then passes the array to writeToInternalStorage. Callbacks can finish in any order, but
 * each chapter writes only to its own directory.
 */
package com.norbevan.book.tools;

import com.norbevan.book.MainActivity;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.entity.ParagraphIdWebData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataExtractorFromSite {
    public void getContents() {
        BookDataController bookDataController = new BookDataController();
        List<BookEntity> bookChapterList = (List<BookEntity>) bookDataController.getBookData(BookSectionTypeEnum.DEFAULT);
        // The position in the list, not the chapter id, names the output directory and the item
        // prefix; the first chapter is index 0.
        int chapterIndex = 0;
        for (BookEntity bookEntity : bookChapterList) {
            getContentsForChapter(bookEntity.getId(), chapterIndex);
            chapterIndex++;
        }
    }

    public void getContentsForChapter(int chapterId, int chapterIndex) {
        JSONArray jsonArray = new JSONArray();
        WebManager.getInstance().getChapterParagraphIds(chapterId).enqueue(new Callback<List<ParagraphIdWebData>>() {
            @Override
            public void onResponse(Call<List<ParagraphIdWebData>> call, Response<List<ParagraphIdWebData>> response) {
                List<ParagraphIdWebData> chapterEntityList = response.body();
                if (chapterEntityList == null) {
                    // A missing body, for example after an HTTP error, goes to the failure path,
                    // so nothing is written for that chapter.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<ParagraphIdWebData> filteredChapterParagraphIdList = removeEmptyItems(chapterEntityList);
                for (ParagraphIdWebData paragraphIdWebData : filteredChapterParagraphIdList) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", paragraphIdWebData.getId());
                        String title = paragraphIdWebData.getTitle();
                        jsonObject.put("title", title);

                        // The file number comes from the title's first token. For example, "1.2.3
                        // Text" becomes "1.2.3", the part after the last dot is "3", and for
                        // chapterIndex 0 the content is "item1_3.html".
                        int spaceIndex = title.indexOf(" ");
                        if (spaceIndex > -1) {
                            title = title.substring(0, spaceIndex);
                        }

                        int dotIndex = title.lastIndexOf(".");

                        String contentNumber = title.substring(dotIndex+1);
                        // When the last segment is not numeric, the last two segments are joined
                        // with an underscore: "4.1.2.a" gives "2_a", so the content becomes
                        // "item1_2_a.html" for chapterIndex 0. A token with no dot is used whole.
                        if (!Tools.isNumeric(contentNumber)) {
                            title = title.substring(title.lastIndexOf(".", dotIndex-1)+1).replaceAll("\\.", "_");
                            dotIndex = title.lastIndexOf(".");
                            contentNumber = title.substring(dotIndex+1);
                        }
                        jsonObject.put("content", "item" + (chapterIndex+1) + "_" + contentNumber + ".html");
                    }
                    catch (Exception e) {}
                    jsonArray.put(jsonObject);
                }

                writeToInternalStorage(jsonArray.toString(), chapterIndex);
            }

            @Override
            public void onFailure(Call<List<ParagraphIdWebData>> call, Throwable t) {
                System.out.println("norbevan: studio: error: "+t.getMessage());
            }
        });
    }

    private void writeToInternalStorage(String jsonString, int chapterIndex){
        String storageHeader = "chapter" + chapterIndex;
        // Output goes to <files dir>/chapter<index>/contents.json, and FileWriter overwrites any
        // earlier file there.
        File storageHeaderDir = new File(MainActivity.getInstance().getFilesDir(), storageHeader);
        if (!storageHeaderDir.exists()) {
            storageHeaderDir.mkdirs();
        }
        File contentsFile = new File(storageHeaderDir, "contents.json");

        try (FileWriter writer = new FileWriter(contentsFile)) {
            writer.write(jsonString);

            writer.close();
            System.out.println("norbevan: debug: "+storageHeaderDir.getAbsolutePath()+" has been saved");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private List<ParagraphIdWebData> removeEmptyItems(List<ParagraphIdWebData> paragraphIdListFromWeb) {
        List<ParagraphIdWebData> filteredParagraphIdListFromWeb = new ArrayList<>();
        for (ParagraphIdWebData paragraphIdWebData : paragraphIdListFromWeb) {
            // Keeps an item only when its title is non-empty and not "-", and its parent id is
            // null or positive; an item with parent id 0 is dropped. Kept items stay in their
            // original order.
            if (paragraphIdWebData.getTitle() != null && paragraphIdWebData.getTitle().length() > 0 && (paragraphIdWebData.getParentId() == null || paragraphIdWebData.getParentId() > 0) && paragraphIdWebData.getTitle().equals("-") == false) {
                filteredParagraphIdListFromWeb.add(paragraphIdWebData);
            }
        }
        return filteredParagraphIdListFromWeb;
    }
}
