/*
 * Serves the book's chapters grouped by section, read from bundled assets on the first
 * getDataFromLocal call and then held in memory until clear drops them. There is no server or
 * write path: saving reports false, and a server request reports failure at once with a null
 * message.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.AssetsStorage;

import java.util.HashMap;
import java.util.List;

public class BookDataProvider extends DataProvider {

    private AssetsStorage localStorage;
    private HashMap<BookSectionTypeEnum, List<Chapter>> data;

    public BookDataProvider(){
        localStorage = new AssetsStorage();
    }

    @Override
    public Object getDataFromLocal() {
        // Loading happens only once, so later calls return the same map object and every caller
        // sees one shared set of lists.
        if(data == null){
            data = new HashMap<>();
            // The map gets one entry per BookSectionTypeEnum constant, each filled by
            // AssetsStorage.loadBookChapterData for that section.
            for (BookSectionTypeEnum section : BookSectionTypeEnum.values()) {
                List<Chapter> chapters = localStorage.loadBookChapterData(section);
                data.put(section, chapters);
            }
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object value) {
        return false;
    }

    @Override
    public void getDataFromServer(Object param, OnCompletedListener listener) {
        listener.onFailed(null);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.BOOK;
    }

    @Override
    public void clear() {
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
