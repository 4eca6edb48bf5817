/*
 * Uses the same layout as the city reply: the RESULT array becomes the drivingSchools list and
 * ERROR stays a string. A reply without RESULT therefore yields null rather than an empty list.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DrivingSchoolsWebData {
    @SerializedName("ERROR")
    @Expose
    private String error;
    @SerializedName("RESULT")
    @Expose
    private List<DrivingSchoolWebData> drivingSchools;

    public String getError() {
        return error;
    }

    public List<DrivingSchoolWebData> getDrivingSchools() {
        return drivingSchools;
    }
}
