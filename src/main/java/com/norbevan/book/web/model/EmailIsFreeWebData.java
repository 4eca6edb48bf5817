/*
 * Reads RESULT as a boolean, which stays false when the key is absent. Any ERROR text in the reply
 * is ignored.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailIsFreeWebData {

    @SerializedName("RESULT")
    @Expose
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
