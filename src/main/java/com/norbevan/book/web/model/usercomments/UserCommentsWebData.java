/*
 * Envelope pairing an "ERROR" string with a UserCommentsResultWebData under "RESULT"; each getter
 * returns null when its key is missing.
 */
package com.norbevan.book.web.model.usercomments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserCommentsWebData {
    @SerializedName("ERROR")
    @Expose
    private String error;
    @SerializedName("RESULT")
    @Expose
    private UserCommentsResultWebData result;

    public String getError() {
        return error;
    }

    public UserCommentsResultWebData getResult() {
        return result;
    }
}
