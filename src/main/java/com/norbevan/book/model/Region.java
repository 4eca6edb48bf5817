/*
 * Builds a region from a JSON object with "id" and "name" fields, and toString returns the name
 * for display.
 */
package com.norbevan.book.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class Region {
    private int id;
    private String name;

    public Region(JSONObject object) {
        try {
            id = object.getInt("id");
            name = object.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
