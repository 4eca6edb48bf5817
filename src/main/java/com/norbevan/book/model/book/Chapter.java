/*
 * A book chapter built from a JSON item. The id and title come from the item, while the caller
 * supplies the section type and the already-built paragraph list.
 */
package com.norbevan.book.model.book;

import com.norbevan.book.model.EntityTypeEnum;

import org.json.JSONObject;

import java.util.List;

public class Chapter extends BookEntity {
    private String title;
    private BookSectionTypeEnum sectionType;
    private List<Paragraph> paragraphList;

    public Chapter(JSONObject item, BookSectionTypeEnum sectionType, List<Paragraph> paragraphList) {
        // optInt gives 0 for a missing id and optString gives an empty title, so a bad item still
        // produces a chapter.
        super(item.optInt("id"), EntityTypeEnum.CHAPTER);
        this.title = item.optString("title");
        this.sectionType = sectionType;
        this.paragraphList = paragraphList;
    }

    public String getTitle() {
        return title;
    }

    public BookSectionTypeEnum getSectionType() {
        return sectionType;
    }

    public List<Paragraph> getParagraphList() {
        return paragraphList;
    }
}
