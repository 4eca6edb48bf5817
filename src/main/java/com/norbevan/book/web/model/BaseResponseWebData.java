/*
 * Holds a generic backend reply as an ERROR text and a RESULT text, which callers read as raw
 * strings. Either one is null when its key is absent.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponseWebData {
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
}
