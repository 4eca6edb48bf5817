/*
 * Base for a book paragraph built from a JSON item. It reads id, parentId, title and the optional
 * description and expert comment, takes the chapter id and section type from the caller, and
 * leaves content to subclasses. toJson writes back only the fields read from JSON. commentsCount
 * is set separately and never serialised.
 */
package com.norbevan.book.model.book;

import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.JsonSupportable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Paragraph extends BookEntity implements JsonSupportable {
    private int parentId;
    private int chapterId;
    private BookSectionTypeEnum sectionType;
    private String title;
    private String description;
    private String expertComment;
    private int commentsCount;

    public Paragraph(JSONObject item, BookSectionTypeEnum sectionType, int chapterId) {
        super(item.optInt("id"), EntityTypeEnum.PARAGRAPH);
        this.parentId = item.optInt("parentId");
        this.chapterId = chapterId;
        this.sectionType = sectionType;
        this.title = item.optString("title");
        // optString with a null fallback keeps an absent description or expert comment as null,
        // whereas a missing title becomes an empty string.
        this.description = item.optString("description", null);
        this.expertComment = item.optString("expertComment", null);
    }

    public abstract String getContent();

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isHasParent() {
        // A parentId of 0, which is also the value when the JSON lacks it, means no parent;
        // negative values also count as no parent.
        return parentId > 0;
    }

    public int getChapterId() {
        return chapterId;
    }

    public BookSectionTypeEnum getSectionType() {
        return sectionType;
    }

    public String getTitle() {
        return title;
    }

    // "2.3 Title [note]" -> "2.3 Title"
    public String getTitleWithoutBracket() {
        // Every bracketed part is removed together with the whitespace before it, e.g. "A [x] B
        // [y]" becomes "A B".
        return title.replaceAll("\\s*\\[[^\\]]*\\]", "").trim();
    }

    public String getNotNullDescription() {
        return description == null ? "" : description;
    }

    public String getExpertComment() {
        return expertComment;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("title", title);
            // parentId is written only when positive, matching isHasParent. putOpt skips a null
            // description or comment, so keys absent on input stay absent on output.
            if (parentId > 0) object.put("parentId", parentId);
            object.putOpt("description", description);
            object.putOpt("expertComment", expertComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
