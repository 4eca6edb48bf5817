/*
 * Keeps the reader's font size as a FontSizeEnum, cached in memory and persisted in SecureStorage
 * as the constant's ordinal. updateDataOnLocal and saveDataToLocal both set the cache and write
 * it. clear drops only the cache, so the next read reloads the saved value.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FontSizeEnum;
import com.norbevan.book.storage.local.SecureStorage;

public class FontSizeDataProvider extends DataProvider {

    public final String FONT_SIZE_KEY = "FONT_SIZE_KEY";
    private FontSizeEnum data;
    private SecureStorage localStorage;

    public FontSizeDataProvider(){
        this(new SecureStorage(FontSizeDataProvider.class.getName()));
    }

    public FontSizeDataProvider(SecureStorage localStorage){
        this.localStorage = localStorage;
    }

    @Override
    public Object getDataFromLocal() {
        if(this.data == null){
            // With nothing stored, the DEFAULT constant's ordinal is used; the saved int indexes
            // values(), so reordering the enum changes which size a stored value means.
            int savedFontSizeValue = localStorage.loadInt(FONT_SIZE_KEY, FontSizeEnum.DEFAULT.ordinal());
            FontSizeEnum fontSize = FontSizeEnum.values()[savedFontSizeValue];
            this.data = fontSize;
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object param) {
        // Anything that is not a FontSizeEnum, null included, is refused without changing state.
        if(!(param instanceof FontSizeEnum)){
            return false;
        }
        FontSizeEnum fontSize = (FontSizeEnum) param;
        this.data = fontSize;
        localStorage.saveInt(FONT_SIZE_KEY, fontSize.ordinal());
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object param) {
        if(!(param instanceof FontSizeEnum)){
            return false;
        }
        FontSizeEnum fontSize = (FontSizeEnum) param;
        this.data = fontSize;
        return saveDataToLocal(fontSize);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.FONT_SIZE;
    }

    @Override
    public void clear() {
        this.data = null;
    }
}
