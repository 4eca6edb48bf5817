/*
 * Serves the book's chapters and paragraphs from the locally cached BOOK data, which
 * DataController holds as a map from section type to a list of chapters. Lookups by id or index,
 * flattening, search and the free-chapter lock all read through getBookData, so clearing that
 * cache changes what every method sees. A paragraph counts as a parent when it is top level and
 * some paragraph in the same list names its id as parentId; the withoutParents options leave such
 * paragraphs out.
 */
package com.norbevan.book.controller;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDataController {

    /**
     * Number of chapters at the start of each section that are open without a pro account; -1
     * opens every chapter. It is not final, so other code can change it at run time.
     */
    public static int FREE_CHAPTER_AMOUNT = 4;

    private static BookDataController instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static BookDataController getInstance() {
        if (instance == null) instance = new BookDataController();
        return instance;
    }

    public List<? extends Paragraph> getBookChapterData(int chapterId, BookSectionTypeEnum typeEnum) {
        return getBookChapterData(
                chapterId, typeEnum, false
        );
    }

    public List<? extends Paragraph> getBookChapterData(int chapterId, BookSectionTypeEnum typeEnum, boolean withoutParents) {
        return getBookChapterData(
                getChapter(chapterId, typeEnum), withoutParents
        );
    }

    /**
     * With withoutParents false the chapter's list is passed through as is; otherwise a new list
     * keeps order minus parents, e.g. ids 5 (parent 0), 6 (parent 5), 8 (parent 0) give 6, 8.
     */
    public List<? extends Paragraph> getBookChapterData(Chapter chapter, boolean withoutParents) {
        List<Paragraph> list = chapter.getParagraphList();
        if (withoutParents) {
            List<Paragraph> listWithoutParents = new ArrayList<>();
            for (Paragraph p: list) {
                if (!isParent(p, list)) listWithoutParents.add(p);
            }
            return listWithoutParents;
        }
        return list;
    }

    /**
     * A positive parentId marks a child, which is never a parent; a top-level paragraph is a
     * parent only if some paragraph in the list has parentId equal to its id.
     */
    public boolean isParent(Paragraph p, List<Paragraph> paragraphs) {
        if (p.getParentId() > 0) return false;
        for (Paragraph paragraph: paragraphs) {
            if (p.getId() == paragraph.getParentId()) return true;
        }
        return false;
    }

    /**
     * Casts the cached BOOK data to a raw HashMap keyed by section type; a section with no entry
     * yields null, which the flattening and getFirstChapter check for.
     */
    public List<? extends BookEntity> getBookData(BookSectionTypeEnum typeEnum) {
        return (List) ((HashMap) DataController.getInstance().getDataFromLocal(DataProviderEnum.BOOK)).get(typeEnum);
    }

    public String getIds(List<Paragraph> list) {
        String result = "";
        for (Paragraph p: list) {
            result += p.getId() + ",";
        }
        return Tools.removeLastSymbol(result);
    }

    /**
     * Searches every section with parents left out, so a parent paragraph's id gives null here.
     */
    public Paragraph getParagraph(int id) {
        BookEntity entity = getBookEntity(id, getBookDataInList(true));
        if (entity == null) return null;
        return (Paragraph) entity;
    }

    /**
     * Searches the chapter's full list, parents included, so it finds ids the single-id overload
     * skips.
     */
    public Paragraph getParagraph(int id, int chapterId, BookSectionTypeEnum sectionType) {
        BookEntity entity = getBookEntity(id, getChapter(chapterId, sectionType).getParagraphList());
        if (entity == null) return null;
        return (Paragraph) entity;
    }

    public Chapter getChapter(int id, BookSectionTypeEnum sectionType) {
        BookEntity entity = getBookEntity(id, getBookData(sectionType));
        if (entity == null) return null;
        return (Chapter) entity;
    }

    public int getChapterIndex(Chapter chapter, BookSectionTypeEnum sectionType) {
        return getBookData(sectionType).indexOf(chapter);
    }

    /**
     * Out-of-range indexes on either side give null, which isUnlocked treats as locked.
     */
    public Chapter getChapterByIndex(int index, BookSectionTypeEnum sectionType) {
        if (index < 0) return null;
        List<? extends BookEntity> list = getBookData(sectionType);
        if (index >= list.size()) return null;
        return (Chapter) list.get(index);
    }

    private BookEntity getBookEntity(int id, List<? extends BookEntity> list) {
        for (BookEntity entity: list) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    /**
     * Matches the paragraph's own id first; only if none matches does a second pass return the
     * first child whose parentId equals id. Example: list [6 (parent 5), 7 (parent 5)] with id 5
     * gives 0; no match gives -1.
     */
    public int getParagraphIndex(List<Paragraph> list, int id) {
        int index = 0;
        for (Paragraph paragraph: list) {
            if (paragraph.getId() == id) return index;
            index++;
        }
        index = 0;
        for (Paragraph paragraph: list) {
            if (paragraph.getParentId() == id) return index;
            index++;
        }
        return -1;
    }

    private List<Paragraph> getBookDataInList(boolean withoutParents) {
        List<Paragraph> list = new ArrayList<>();
        for (BookSectionTypeEnum typeEnum: BookSectionTypeEnum.values()) {
            List<? extends Paragraph> listLocal = getBookDataInList(typeEnum, withoutParents);
            if (listLocal != null) {
                list.addAll(listLocal);
            }
        }
        return list;
    }

    /**
     * Parenthood is tested against each chapter's own list only; returns null rather than an empty
     * list when the section has no data.
     */
    public List<? extends Paragraph> getBookDataInList(BookSectionTypeEnum typeEnum, boolean withoutParents) {
        List<Paragraph> list = new ArrayList<>();
        List<? extends BookEntity> localList = getBookData(typeEnum);
        if (localList == null) return null;
        for (Chapter chapter: (List<Chapter>) localList) {
            List<Paragraph> paragraphList = chapter.getParagraphList();
            for (Paragraph p: paragraphList) {
                if (withoutParents) {
                    if (!isParent(p, paragraphList)) list.add(p);
                    continue;
                }
                list.add(p);
            }
        }
        return list;
    }

    /**
     * Results follow the order of the given types; parent paragraphs are never searched.
     */
    public List<Paragraph> search(String query, BookSectionTypeEnum... types) {
        List<Paragraph> list = new ArrayList<>();
        for (BookSectionTypeEnum typeEnum: types) {
            List<Paragraph> searchResult = search(query, (List<Paragraph>) getBookDataInList(typeEnum, true));
            if (searchResult != null) list.addAll(searchResult);
        }
        return list;
    }

    public List<Paragraph> search(String query, List<Paragraph> list) {
        List<Paragraph> result = new ArrayList<>();
        if (list == null) return result;
        // Для pro-аккаунта поиск идет и по описанию
        for (Paragraph p: list) {
            if (search(p, query)) result.add(p);
        }
        return result;
    }

    /**
     * Case-insensitive substring match on content and the full title from ParagraphController; the
     * description counts only while a pro account is active.
     */
    private boolean search(Paragraph p, String query) {
        query = query.toLowerCase();
        ParagraphController paragraphController = new ParagraphController();
        boolean description = ProAccountController.getInstance().isProAccount() ? p.getNotNullDescription().toLowerCase().contains(query) : false;
        boolean paragraph = p.getContent().toLowerCase().contains(query);
        boolean title = paragraphController.getFullTitle(p).toLowerCase().contains(query);
        return description || paragraph || title;
    }

    public Chapter getFirstChapter(BookSectionTypeEnum typeEnum) {
        List<? extends BookEntity> bookEntityList = getBookData(typeEnum);
        return bookEntityList == null || bookEntityList.isEmpty() ? null :
                (Chapter) bookEntityList.get(0);
    }

    /**
     * Order of checks: null is locked, -1 or a pro account opens everything, else the chapter's
     * position in its section must be below FREE_CHAPTER_AMOUNT. With 4, indexes 0 to 3 are open,
     * 4 is locked, and a chapter not in the list is locked.
     */
    public boolean isUnlocked(Chapter chapter) {
        if (chapter == null) return false;
        if (FREE_CHAPTER_AMOUNT == -1) return true;
        if (ProAccountController.getInstance().isProAccount()) return true;
        int index = getBookData(chapter.getSectionType()).indexOf(chapter);
        if (index == -1) return false;
        return index < FREE_CHAPTER_AMOUNT;
    }

    public boolean isUnlocked(int id, BookSectionTypeEnum typeEnum) {
        return isUnlocked(getChapter(id, typeEnum));
    }

    public boolean isUnlockedByIndex(int index, BookSectionTypeEnum typeEnum) {
        return isUnlocked(getChapterByIndex(index, typeEnum));
    }

    public ParagraphSearchResult getParagraph(String text, String chapterName, String type) {
        return null;
    }

    /**
     * When a PDD_PAGE lookup finds nothing under the RU locale, it is repeated with the locale set
     * to UA and the book cache cleared, then RU is restored and the cache cleared again, and a
     * positive id found under UA is looked up in the RU data.
     */
    public ParagraphSearchResult searchPddParagraph(String text, String chapterName, String type) {
        ParagraphSearchResult searchResult = getParagraph(text, chapterName, type);

        if (!searchResult.isSearched()) {
            if (type.equals("PDD_PAGE") && DataControllerHelper.getLocale() == LanguageEnum.RU) {
                int id = 0;
                DataController dataController = DataController.getInstance();
                dataController.updateDataOnLocal(DataProviderEnum.LOCALE, LanguageEnum.UA);
                dataController.clearDataOnLocal(DataProviderEnum.BOOK);
                ParagraphSearchResult searchResultPddParagraph = getParagraph(text, chapterName, type);
                if (searchResultPddParagraph.isSearched()) id = searchResultPddParagraph.getParagraph().getId();
                dataController.updateDataOnLocal(DataProviderEnum.LOCALE, LanguageEnum.RU);
                dataController.clearDataOnLocal(DataProviderEnum.BOOK);
                if (id > 0) return new ParagraphSearchResult(getParagraph(id), true);
            }
        }

        return searchResult;
    }

    /**
     * Pairs a paragraph with a flag telling whether the search found it.
     */
    public class ParagraphSearchResult {

        private Paragraph paragraph;
        private boolean result;

        public ParagraphSearchResult(Paragraph paragraph, boolean result) {
            this.paragraph = paragraph;
            this.result = result;
        }

        public Paragraph getParagraph() {
            return paragraph;
        }

        public boolean isSearched() {
            return result;
        }
    }

    public void clearData() {
        DataController.getInstance().clearDataOnLocal(DataProviderEnum.BOOK);
    }

    /**
     * Finds the paragraph list of p's own chapter by its chapterId and section type.
     */
    public boolean isParent(Paragraph p) {
        if (p.getParentId() > 0) return false;
        List<Paragraph> paragraphs = getChapter(p.getChapterId(), p.getSectionType()).getParagraphList();
        return isParent(p, paragraphs);
    }
}
