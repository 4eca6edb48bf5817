/*
 * Holds two counters for comments, a count and a commentator rating. Each reads as 0 when its key
 * is absent, so a zero alone does not show the server sent it.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyCommentsStatisticsWebData {

    @SerializedName("commentsCount")
    @Expose
    private int commentsCount;
    @SerializedName("commentatorRating")
    @Expose
    private int commentatorRating;

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getCommentatorRating() {
        return commentatorRating;
    }
}
