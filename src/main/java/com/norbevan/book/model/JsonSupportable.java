/*
 * Contract for objects that can write themselves out as an org.json JSONObject.
 */
package com.norbevan.book.model;

import org.json.JSONObject;

public interface JsonSupportable {
    JSONObject toJson();
}
