/*
 * Fetches paragraph data from the web and writes chapter files through AssetsStorage.
 * createChapter requests a chapter's paragraph ids and then the paragraph entities for those ids.
 * syncChapter requests the ids, checks them against the local paragraphs and writes them back by
 * position. createFineChapter turns fetched paragraphs into titles, charge texts and sanctions
 * texts. The failure callbacks, and syncChapter's success callback, pass chapterIndex + 1 to an
 * OnFinishListener, so a caller can step through chapters one request at a time.
 */
package com.norbevan.book.tools;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnFinishListener;
import com.norbevan.book.storage.local.AssetsStorage;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.entity.ParagraphIdWebData;
import com.norbevan.book.web.model.entity.ParagraphWebData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.Jsoup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParagraphSynchronizer {

    public void work() {
        // Starts from chapter index 1.
        updateRulesAccordingVideo(1);
    }

    /**
     * Joins ids with commas for the entity request: ids 5, 7 and 9 build "5,7,9,", and
     * Tools.removeLastSymbol is applied to that string.
     */
    private String getIdsString(List<ParagraphIdWebData> paragraphIdWebDataList) {
        String ids = "";
        for (ParagraphIdWebData paragraphIdWebData : paragraphIdWebDataList) {
            ids += paragraphIdWebData.getId() + ",";
        }
        return Tools.removeLastSymbol(ids);
    }

    private void createFines(int index) {
        OnFinishListener onFinishListener = new OnFinishListener() {
            @Override
            public void onFinish(Object object, String error) {
                // The value is the boxed next index passed to onFinish; the cast unboxes it and
                // throws ClassCastException for a value that is not an Integer.
                int index = (int)object;
            }
        };
    }

    private void syncRules(int chapterIndex) {
        OnFinishListener onFinishListener = new OnFinishListener() {
            @Override
            public void onFinish(Object object, String error) {
                int chapterIndex = (int)object;
            }

        };

    }

    private void updateRulesAccordingVideo(int chapterIndex) {
        OnFinishListener onFinishListener = new OnFinishListener() {
            @Override
            public void onFinish(Object object, String error) {
                int chapterIndex = (int)object;
            }

        };

    }

    private void syncSigns(int chapterIndex) {
        OnFinishListener onFinishListener = new OnFinishListener() {
            @Override
            public void onFinish(Object object, String error) {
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

    private void createChapter(final int chapterIndex, final int startIndex, final BookSectionTypeEnum bookSectionType, final OnFinishListener onFinishListener) {
        // The web chapter id is the local index plus startIndex, as in syncChapter.
        WebManager.getInstance().getChapterParagraphIds(chapterIndex+startIndex).enqueue(new Callback<List<ParagraphIdWebData>>() {
            @Override
            public void onResponse(Call<List<ParagraphIdWebData>> call, Response<List<ParagraphIdWebData>> response) {
                List<ParagraphIdWebData> chapterEntityList = response.body();

                // Every id is sent, without removeEmptyItems filtering, and this second request
                // starts only after the id request has returned.
                WebManager.getInstance().getEntity(getIdsString(chapterEntityList),
                        EntityTypeEnum.PARAGRAPH).enqueue(new Callback<List<ParagraphWebData>>() {
                    @Override
                    public void onResponse(Call<List<ParagraphWebData>> call, Response<List<ParagraphWebData>> response) {
                        List<ParagraphWebData> paragraphWebDataList = response.body();
                    }

                    @Override
                    public void onFailure(Call<List<ParagraphWebData>> call, Throwable t) {
                        // If either request fails, the next chapter index is passed on, so a chain
                        // of calls does not stop at this chapter.
                        onFinishListener.onFinish(chapterIndex+1, null);
                    }
                });


            }

            @Override
            public void onFailure(Call<List<ParagraphIdWebData>> call, Throwable t) {
                onFinishListener.onFinish(chapterIndex+1, null);
            }
        });
    }

    /**
     * Linear search that returns the first paragraph with a matching id, or null when none
     * matches.
     */
    private Paragraph getParagraph(List<Paragraph> paragraphList, int paragraphId) {
        for (Paragraph paragraph : paragraphList) {
            if (paragraph.getId() == paragraphId) {
                return paragraph;
            }
        }
        return null;
    }

    private void createFineChapter(final List<ParagraphWebData> paragraphWebDataList, final int chapterIndex, BookSectionTypeEnum bookSectionType) {
        JSONArray jsonArray = new JSONArray();
        MainActivity mainActivity = MainActivity.getInstance();
        BookDataController bookDataController = new BookDataController();
        for (ParagraphWebData paragraphWebData : paragraphWebDataList) {
            int id = paragraphWebData.getId();

            // Replaces <sup>1</sup> through <sup>5</sup> with the matching Unicode superscript
            // digits; any other superscript stays as markup.
            String title = paragraphWebData.getTitle().
                    replaceAll("<sup>1</sup>", "\u00B9").
                    replaceAll("<sup>2</sup>", "\u00B2").
                    replaceAll("<sup>3</sup>", "\u00B3").
                    replaceAll("<sup>4</sup>", "\u2074").
                    replaceAll("<sup>5</sup>", "\u2075");

            Integer parentId = paragraphWebData.getParentId();
            if (parentId != null && parentId > 0) {
                int parentIdValue = parentId;
            }

            String description = paragraphWebData.getDescription();
            // Jsoup parses the description as HTML, and text() keeps only its text content.
            org.jsoup.nodes.Document document = Jsoup.parse(description);
            description = document.text();
            // The marker is built from the localized R.string.sanctions, so the split depends on
            // the current resource language.
            String sanctionsKeyword = "<div class=\"sanctions\">" + mainActivity.getString(R.string.sanctions) + "</div>";
            int sanctionsKeywordPosition = description.indexOf(sanctionsKeyword);
            // The text before the marker is the charge and the text after it is the sanctions. The
            // marker must be present: otherwise indexOf returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            String charge = description.substring(0, sanctionsKeywordPosition);
            // Removes 8 characters from the start and 10 from the end, so the charge must be at
            // least 18 characters long or substring throws.
            charge = charge.substring(8, charge.length() - 10);
            String sanctions = description.substring(sanctionsKeywordPosition + sanctionsKeyword.length());
            // Red spans become bold font tags with a fixed color.
            sanctions = sanctions.replaceAll("<span class=\"red\">", "<b><font color=#FF4081>");
            sanctions = sanctions.replaceAll("</span>", "</font></b>");

            int startIndex = 8;
            // The end trim is 10 characters for LanguageEnum.UA and 11 for any other locale; the
            // start trim is always 8.
            sanctions = sanctions.substring(startIndex, sanctions.length() - (DataControllerHelper.getLocale() == LanguageEnum.UA ? 10 : 11));
            sanctions = sanctions.replaceAll("<div><p>", "");
            // Puts the localized sanctions heading and a blank line in front of the text.
            sanctions = mainActivity.getString(R.string.sanctions) + "\n\n" + sanctions;
        }

        AssetsStorage assetsStorage = new AssetsStorage();
        // Writes to the lower-cased string form of the section type, then "/chapter" and the
        // chapter index.
        assetsStorage.writeToInternalFile(bookSectionType.toString().toLowerCase()+"/chapter"+chapterIndex, jsonArray.toString());
    }

    private void syncChapter(int chapterIndex, int startIndex, BookSectionTypeEnum bookSectionType, OnFinishListener onFinishListener) {
        BookDataController bookDataController = new BookDataController();
        // The local paragraphs are read before the request starts, so the callback compares
        // against this snapshot.
        final List<Paragraph> paragraphList = (List<Paragraph>) bookDataController.getBookChapterData(chapterIndex, bookSectionType);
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
                syncChapter(filteredChapterParagraphIdList, paragraphArr, chapterIndex, bookSectionType);

                // The next chapter index is passed on after a success as well as after a failure.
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
            // positive, in their original order, which the positional pairing depends on.
            if (paragraphIdWebData.getTitle() != null && paragraphIdWebData.getTitle().length() > 0 && (paragraphIdWebData.getParentId() == null || paragraphIdWebData.getParentId() > 0) && paragraphIdWebData.getTitle().equals("-") == false) {
                filteredParagraphIdListFromWeb.add(paragraphIdWebData);
            }
        }
        return filteredParagraphIdListFromWeb;
    }

    /**
     * Pairs items by position and stops at the shorter list. The id is always overwritten, and the
     * parent id only when the web value is positive. Every paired paragraph is serialized with
     * toJson into one array for the chapter file.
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
        assetsStorage.writeToInternalFile(bookSectionType.toString().toLowerCase()+"/chapter"+chapterIndex, jsonArray.toString());
    }

    /**
     * Only logs a line for each shared position where the titles differ or either one is null; the
     * paragraphs are not changed.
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

    private void createRuleChapter(List<ParagraphWebData> paragraphWebDataList, int chapterIndex, BookSectionTypeEnum bookSectionType) {}

    private void syncFines() {}
}
