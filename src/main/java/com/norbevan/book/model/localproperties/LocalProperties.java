/*
 * Typed view over a map of named values that the caller supplies. setProperty writes into that
 * map, and each getter casts whatever is stored under the key to the requested type.
 */
package com.norbevan.book.model.localproperties;

import java.util.HashMap;

public class LocalProperties implements LocalPropertiesParams {

    private HashMap<String, Object> properties;

    /**
     * The map reference is kept as given, so writes made here show up in the caller's map and the
     * other way round.
     */
    public LocalProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public boolean getBoolean(String key) {
        // Unboxing the null of a missing key throws NullPointerException, and a stored value of
        // another type throws ClassCastException.
        return (boolean) properties.get(key);
    }
    public Integer getInt(String key) {
        return (Integer) properties.get(key);
    }

    public Long getLong(String key) {
        return (Long) properties.get(key);
    }

    public String getString(String key) {
        return (String) properties.get(key);
    }
}
