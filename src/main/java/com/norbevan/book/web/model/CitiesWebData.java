/*
 * Maps a reply whose RESULT key holds an array of cities into a list beside the ERROR text. Gson
 * leaves either field null when its key is missing.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CitiesWebData {
    @SerializedName("ERROR")
    @Expose
    private String error;
    @SerializedName("RESULT")
    @Expose
    private List<CityWebData> cities;

    public String getError() {
        return error;
    }

    public List<CityWebData> getCities() {
        return cities;
    }
}
