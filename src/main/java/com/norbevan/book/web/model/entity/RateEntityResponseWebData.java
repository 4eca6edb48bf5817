/*
 * Envelope for a single rating result: an "ERROR" string beside one EntityRateStatusWebData under
 * "RESULT", each null when its key is missing.
 */
package com.norbevan.book.web.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateEntityResponseWebData {
    @SerializedName("ERROR")
    @Expose
    private String error;
    @SerializedName("RESULT")
    @Expose
    private EntityRateStatusWebData result;

    public String getError() {
        return error;
    }

    public EntityRateStatusWebData getResult() {
        return result;
    }
}
