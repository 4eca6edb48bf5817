/*
 * Carries the reply to rateComment: an ERROR text plus likesCount and dislikesCount, stored here
 * as likes and dislikes. A missing count reads as 0.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateCommentResponseWebData {
    @SerializedName("ERROR")
    @Expose
    private String error;
    @SerializedName("dislikesCount")
    @Expose
    private int dislikes;
    @SerializedName("likesCount")
    @Expose
    private int likes;

    public String getError() {
        return error;
    }

    public int getDislikes() {
        return dislikes;
    }

    public int getLikes() {
        return likes;
    }
}
