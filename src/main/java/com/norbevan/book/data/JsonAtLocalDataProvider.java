/*
 * Base for providers whose list of JsonSupportable items is stored as one JSON array string in
 * SecureStorage. Subclasses supply the storage, decide how items are built from JSON, and decide
 * what to use when nothing valid is stored.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.JsonSupportable;
import com.norbevan.book.storage.local.SecureStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonAtLocalDataProvider<T extends JsonSupportable> extends DataProvider{

    /**
     * Not assigned here; a subclass must set it before any load or save, or those calls fail.
     */
    protected SecureStorage secureStorage;
    protected List<T> data;
    /**
     * Every subclass gets the same fixed key, "DATA_KEY".
     */
    final String dataKey;

    public JsonAtLocalDataProvider(){
        dataKey = "DATA_KEY";
    }

    @Override
    public Object getDataFromLocal() {
        // Storage is read again on every call; an empty or malformed string raises JSONException
        // and falls back to createDefaultData.
        String rawData = secureStorage.loadString(dataKey, "");
        try {
            JSONArray jsonArray = new JSONArray(rawData);
            data = createFromJson(jsonArray);
        } catch (JSONException e) {
            data = createDefaultData();
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object value) {
        data = (List<T>) value;
        JSONArray jsonArray = new JSONArray();
        for (T item : data) {
            jsonArray.put(item.toJson());
        }
        secureStorage.saveString(dataKey, jsonArray.toString());
        return true;
    }

    @Override
    public void clear() {
        data = null;
    }

    public abstract List<T> createDefaultData();

    public abstract List<T> createFromJson(JSONArray jsonArray);
}
