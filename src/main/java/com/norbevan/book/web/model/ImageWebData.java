/*
 * Holds one image reference as a numeric id and a src string. A missing id reads as 0 and a
 * missing src as null.
 */
package com.norbevan.book.web.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageWebData {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("src")
    @Expose
    private String src;

    public int getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }
}
