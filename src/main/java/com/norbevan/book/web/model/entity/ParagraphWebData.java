/*
 * Adds the "description" text to the fields inherited from ParagraphIdWebData; it stays null when
 * the key is absent.
 */
package com.norbevan.book.web.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParagraphWebData extends ParagraphIdWebData {
    @SerializedName("description")
    @Expose
    private String description;

    public String getDescription() {
        return description;
    }
}
