/*
 * Response envelope from which Gson reads an "ERROR" string and a "RESULT" list of
 * EntityRateStatusWebData; each getter returns null when its key is missing.
 */
package com.norbevan.book.web.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetEntitiesRateStatusResponseWebData {
    @SerializedName("ERROR")
    @Expose
    private String error;
    @SerializedName("RESULT")
    @Expose
    private List<EntityRateStatusWebData> result;

    public String getError() {
        return error;
    }

    public List<EntityRateStatusWebData> getResult() {
        return result;
    }
}
