/*
 * The Gson form of a driving school from the server, holding its id and name. @Expose marks both
 * fields for a Gson that serializes only annotated fields.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrivingSchoolWebData {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
