/*
 * Holds one entry of a user's comment list as Gson reads it: plain fields, the images as
 * ImageWebData objects, and a nested paragraph typed as ParagraphIdWebData. There are only
 * getters, and missing keys leave ints at 0 and objects null.
 */
package com.norbevan.book.web.model.usercomments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbevan.book.web.model.ImageWebData;
import com.norbevan.book.web.model.entity.ParagraphIdWebData;

import java.util.List;

public class UserCommentWebData {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("parentId")
    @Expose
    private int parentId;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updateAt")
    @Expose
    private String updateAt;
    /**
     * A single "rate" number here, instead of separate like and dislike counters.
     */
    @SerializedName("rate")
    @Expose
    private int rate;
    @SerializedName("entityType")
    @Expose
    private String entityType;
    /**
     * Null rather than empty when the key is absent.
     */
    @SerializedName("images")
    @Expose
    private List<ImageWebData> images;
    /**
     * Parsed as ParagraphIdWebData, so a "description" key, which only ParagraphWebData maps, is
     * skipped.
     */
    @SerializedName("paragraph")
    @Expose
    private ParagraphIdWebData paragraph;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getUserId() {
        return userId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public int getRate() {
        return rate;
    }

    public String getEntityType() {
        return entityType;
    }

    public List<ImageWebData> getImages() {
        return images;
    }

    public ParagraphIdWebData getParagraph() {
        return paragraph;
    }
}
