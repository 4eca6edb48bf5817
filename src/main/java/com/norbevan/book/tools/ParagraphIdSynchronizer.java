/*
 * Copies paragraph ids from the web onto the locally stored chapter paragraphs and rewrites the
 * chapter files. The int-based syncChapter loads the local paragraphs, requests the chapter's id
 * list and filters it with removeEmptyItems. It logs whether the two counts match, and
 * checkChapter logs title mismatches. The list-based syncChapter then pairs items by position and
 * writes the result. Both outcomes of the request pass chapterIndex + 1 to the listener, so a
 * chain of calls moves on to the next chapter even after a failure.
 */
package com.norbevan.book.tools;

import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnFinishListener;
import com.norbevan.book.storage.local.AssetsStorage;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.entity.ParagraphIdWebData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParagraphIdSynchronizer {
    public void work() {}

    private void syncRules(int chapterIndex) {
        OnFinishListener onFinishListener = new OnFinishListener() {
            @Override
            public void onFinish(Object object, String error) {
                // The value is the boxed chapterIndex + 1 that syncChapter passes to onFinish. The
                // cast unboxes it, and any value that is not an Integer throws ClassCastException.
                int chapterIndex = (int)object;
            }

        };

    }

    private void syncSigns(int chapterIndex) {
        OnFinishListener onFinishListener = new OnFinishListener() {
            @Override
            public void onFinish(Object object, String error) {
                // Gets the next chapter index, unboxed in the same way as in the other listeners.
                int chapterIndex = (int)object;
            }
        };

    }

    private void syncMarking(int chapterIndex) {
        OnFinishListener onFinishListener = new OnFinishListener() {
            @Override
            public void onFinish(Object object, String error) {
                int chapterIndex = (int)object;
            }
        };

    }

    private void syncChapter(int chapterIndex, int startIndex, BookSectionTypeEnum chapterType, OnFinishListener onFinishListener) {
        BookDataController bookDataController = new BookDataController();
        // The local paragraphs are read before the request starts, so the callback compares
        // against this snapshot.
        final List<Paragraph> paragraphList = (List<Paragraph>) bookDataController.getBookChapterData(chapterIndex, chapterType);
        // The web chapter id is the local index plus startIndex: for chapterIndex 2 and startIndex
        // 10, id 12 is requested.
        WebManager.getInstance().getChapterParagraphIds(chapterIndex + startIndex).enqueue(new Callback<List<ParagraphIdWebData>>() {
            @Override
            public void onResponse(Call<List<ParagraphIdWebData>> call, Response<List<ParagraphIdWebData>> response) {
                List<ParagraphIdWebData> chapterEntityList = response.body();
                List<ParagraphIdWebData> filteredChapterParagraphIdList = removeEmptyItems(chapterEntityList);

                // Prints OK when the filtered web list and the local list have the same length,
                // and both sizes otherwise; the chapter is written in either case.
                System.out.println(
                        "NORBEVAN: DEBUG: "+
                        ((filteredChapterParagraphIdList.size() == paragraphList.size()) ? "OK: "+chapterIndex :
                                "ERROR: "+chapterIndex +"|"+filteredChapterParagraphIdList.size() +"|"+paragraphList.size()));

                Paragraph[] paragraphArr = paragraphList.toArray(new Paragraph[0]);
                checkChapter(filteredChapterParagraphIdList, paragraphArr, chapterIndex);
                syncChapter(filteredChapterParagraphIdList, paragraphArr, chapterIndex, chapterType);

                onFinishListener.onFinish(chapterIndex+1, null);
            }

            @Override
            public void onFailure(Call<List<ParagraphIdWebData>> call, Throwable t) {
                onFinishListener.onFinish(chapterIndex+1, null);
            }
        });
    }

    private List<ParagraphIdWebData> removeEmptyItems(List<ParagraphIdWebData> paragraphIdListFromWeb) {
        List<ParagraphIdWebData> filteredParagraphIdListFromWeb = new ArrayList<>();
        for (ParagraphIdWebData paragraphIdWebData : paragraphIdListFromWeb) {
            // Keeps items with a non-empty title other than "-" and a parent id that is null or
            // positive. Order is preserved, and the positional pairing in syncChapter and
            // checkChapter depends on it.
            if (paragraphIdWebData.getTitle() != null && paragraphIdWebData.getTitle().length() > 0 && (paragraphIdWebData.getParentId() == null || paragraphIdWebData.getParentId() > 0) && paragraphIdWebData.getTitle().equals("-") == false) {
                filteredParagraphIdListFromWeb.add(paragraphIdWebData);
            }
        }
        return filteredParagraphIdListFromWeb;
    }

    /**
     * Pairs the i-th web item with the i-th local paragraph and stops at the shorter list, so with
     * 5 web items and 4 paragraphs only 4 are updated and written. The id is always replaced. The
     * parent id is replaced only when the web value is positive; otherwise the local one stays.
     */
    private void syncChapter(List<ParagraphIdWebData> filteredChapterParagraphIdList, Paragraph[] paragraphArr, int chapterIndex, BookSectionTypeEnum bookSectionType) {
        JSONArray jsonArray = new JSONArray();
        int i = 0;
        for (ParagraphIdWebData paragraphIdWebData : filteredChapterParagraphIdList) {
            if (i >= paragraphArr.length) {
                break;
            }

            Paragraph paragraphItem = paragraphArr[i];
            paragraphItem.setId(paragraphIdWebData.getId());
            Integer parentId = paragraphIdWebData.getParentId();
            if (parentId != null && parentId > 0) {
                paragraphItem.setParentId(parentId);
            }
            jsonArray.put(paragraphItem.toJson());

            i++;
        }
        AssetsStorage assetsStorage = new AssetsStorage();
        // The path is the lower-cased string form of the section type, then "/chapter" and the
        // local chapter index.
        assetsStorage.writeToInternalFile(bookSectionType.toString().toLowerCase()+"/chapter"+chapterIndex, jsonArray.toString());
    }

    /**
     * Only logs and changes nothing: for each position present in both lists, it prints the
     * chapter, the position and both titles when they differ or either one is null.
     */
    private void checkChapter(List<ParagraphIdWebData> filteredChapterParagraphIdList, Paragraph[] paragraphArr, int chapterIndex) {
        int i = 0;
        for (ParagraphIdWebData paragraphIdWebData : filteredChapterParagraphIdList) {
            if (i >= paragraphArr.length) {
                break;
            }

            Paragraph paragraphItem = paragraphArr[i];
            String paragraphItemTitle = paragraphItem.getTitle();
            String webItemTitle = paragraphIdWebData.getTitle();

            if (paragraphItemTitle == null || webItemTitle == null || paragraphItemTitle.equals(webItemTitle) == false) {
                System.out.println("NORBEVAN: DEBUG: ERROR: "+chapterIndex+"|"+i+"|"+paragraphItemTitle+"|"+webItemTitle);
            }

            i++;
        }
    }
}
