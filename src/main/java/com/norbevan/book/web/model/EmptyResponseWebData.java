/*
 * Captures only the ERROR text of a reply; Gson ignores every other key during conversion.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmptyResponseWebData {

    @SerializedName("ERROR")
    @Expose
    private String error;

    public String getError() {
        return error;
    }
}
