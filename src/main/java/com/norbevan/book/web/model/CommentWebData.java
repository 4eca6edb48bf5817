/*
 * Holds one comment as Gson reads it from JSON: each field is filled from the key named in its
 * @SerializedName. The class has only getters, so its values are set only by deserialization. Keys
 * absent from the JSON leave ints at 0 and strings null.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentWebData {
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
     * Filled from "likesCount", not "likes"; dislikes below is likewise filled from
     * "dislikesCount".
     */
    @SerializedName("likesCount")
    @Expose
    private int likes;
    @SerializedName("dislikesCount")
    @Expose
    private int dislikes;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("userType")
    @Expose
    private int userType;
    /**
     * Kept here as one raw string, unlike the list of ImageWebData in UserCommentWebData.
     */
    @SerializedName("images")
    @Expose
    private String images;
    @SerializedName("rateStatus")
    @Expose
    private int rateStatus;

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

    public int getLikes() {
        return likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserType() {
        return userType;
    }

    public String getImages() {
        return images;
    }

    public int getRateStatus() {
        return rateStatus;
    }
}
