/*
 * Holds the reply to updateUserPersonalData: the ERROR and RESULT texts plus avatarUrl. Each of
 * the three is null whenever the reply lacks its key, since none is a primitive.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdatePersonalDataResponseWebData {

    @SerializedName("avatarUrl")
    @Expose
    private String avatarUrl;
    @SerializedName("ERROR")
    @Expose
    private String error;
    @SerializedName("RESULT")
    @Expose
    private String result;

    public String getError() {
        return error;
    }

    public String getResult() {
        return result;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
