/*
 * Stores one ordering of favorite entities in SecureStorage under a single key as comma-separated
 * entries, with an in-memory cache filled on the first read. Saving and updateDataOnLocal both
 * replace the whole list and write it at once; clear empties both the cache and the stored value.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class FavoritesSortDataProvider extends DataProvider {

    private SecureStorage localStorage;
    private List<Entity> data;
    private final String FAVORITES_SORT_KEY = "FAVORITES_SORT_KEY";
    private final String DEFAULT_VALUE = "";

    public FavoritesSortDataProvider(){
        localStorage = new SecureStorage(FavoritesSortDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        // An empty stored value gives an empty list rather than null, so this method never returns
        // null.
        if(data == null){
            data = new ArrayList<>();
            String rawData = localStorage.loadString(FAVORITES_SORT_KEY, DEFAULT_VALUE);
            if(rawData.length() > 0){
                String[] params = rawData.split(",");
                for (String param : params) {
                    // Each comma-separated piece is handed whole to the Entity(String)
                    // constructor.
                    Entity objectId = new Entity(param);
                    data.add(objectId);
                }
            }
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object value) {
        // Non-list values, including null, are refused and leave the cache untouched.
        if(!(value instanceof List)){
            return false;
        }
        data = (List<Entity>) value;
        localStorage.saveString(FAVORITES_SORT_KEY, toString(data));
        return true;
    }

    private String toString(List<Entity> data){
        String result = "";
        for (Entity objectId : data) {
            // Writes each entity as "id:ordinal," and then passes the string to
            // Tools.removeLastSymbol; ids 4 and 9 with ordinals 0 and 2 give "4:0,9:2," first.
            result += objectId.getId() + ":" + objectId.getType().ordinal() + ",";
        }
        return Tools.removeLastSymbol(result);
    }

    @Override
    public boolean updateDataOnLocal(Object changes) {
        if(!(changes instanceof List)){
            return false;
        }
        // Sets the cache and then writes it through saveDataToLocal, which assigns the same list
        // again.
        data = (List<Entity>) changes;
        return saveDataToLocal(data);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.FAVORITES_SORT;
    }

    @Override
    public void clear() {
        data = null;
        localStorage.saveString(FAVORITES_SORT_KEY, DEFAULT_VALUE);
    }
}
