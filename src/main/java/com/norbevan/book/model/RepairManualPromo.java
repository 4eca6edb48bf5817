/*
 * Holds a title, an image and a package name, built either from plain values or from a JSON
 * object.
 */
package com.norbevan.book.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairManualPromo {
    private String title;
    private String image;
    private String packageName;

    public RepairManualPromo(String title, String image, String packageName) {
        this.title = title;
        this.image = image;
        this.packageName = packageName;
    }

    /**
     * Reads the keys in order and stops at the first missing one, because getString throws; for
     * example, without "image", title is set while image and packageName stay null.
     */
    public RepairManualPromo(JSONObject object) {
        try {
            title = object.getString("title");
            image = object.getString("image");
            packageName = object.getString("package");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }
}
