/*
 * Adds the "comments" list to the fields parsed by MyCommentsStatisticsWebData, so one JSON object
 * fills both the inherited fields and the list.
 */
package com.norbevan.book.web.model.usercomments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbevan.book.web.model.MyCommentsStatisticsWebData;

import java.util.List;

public class UserCommentsResultWebData extends MyCommentsStatisticsWebData {
    @SerializedName("comments")
    @Expose
    private List<UserCommentWebData> comments;

    public List<UserCommentWebData> getComments() {
        return comments;
    }
}
