/*
 * Keeps one LocalProperties map of app flags, counters and strings, read from secure storage and
 * written back to it. The first getDataFromLocal call builds the map with a default for each key,
 * including a book view type that is chosen once and then stored; later calls return the cached
 * object until clear() drops it. updateDataOnLocal and saveDataToLocal both replace the cache and
 * then write every key through a single editor. The provider is not tied to an authorized user.
 */
package com.norbevan.book.data;

import android.content.SharedPreferences;

import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;
import com.norbevan.book.storage.local.SecureStorage;

import java.util.HashMap;

public class LocalPropertiesDataProvider extends DataProvider implements LocalPropertiesParams {

    /**
     * Cached properties; null means they are not loaded yet or clear() has dropped them, so the
     * next getDataFromLocal reads storage again.
     */
    private LocalProperties data;
    /**
     * Opened under this class's fully qualified name.
     */
    private SecureStorage localStorage;

    public LocalPropertiesDataProvider() {
        super();
        localStorage = new SecureStorage(LocalPropertiesDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        // Each key gets the default given beside it when storage has no value. IS_FIRST_LOGIN
        // defaults to true, LAST_VIEWED_PARAGRAPH_ID to -1, the token to null, and the
        // clicked-apps string to empty.
        if (data == null) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("IS_FIRST_LOGIN", localStorage.loadBoolean("IS_FIRST_LOGIN", true));
            properties.put("IS_TELEGRAM_PROMO_SHOWED", localStorage.loadBoolean("IS_TELEGRAM_PROMO_SHOWED", false));
            properties.put("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN", localStorage.loadString("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN", null));
            properties.put("APPS_CLICKED_IN_LIBRARY", localStorage.loadString("APPS_CLICKED_IN_LIBRARY", ""));
            properties.put("IS_PDD_EXAM_PROMOTION_SHOWED", localStorage.loadBoolean("IS_PDD_EXAM_PROMOTION_SHOWED", false));
            properties.put("IS_FREE_PERIOD", localStorage.loadBoolean("IS_FREE_PERIOD", false));
            properties.put("IS_FREE_PERIOD_CANCELED", localStorage.loadBoolean("IS_FREE_PERIOD_CANCELED", false));
            properties.put("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", localStorage.loadInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", 0));
            properties.put("SCROLL_COUNT_IN_BOOK_CHAPTER", localStorage.loadInt("SCROLL_COUNT_IN_BOOK_CHAPTER", 0));
            properties.put("LAST_VIEWED_PARAGRAPH_ID", localStorage.loadInt("LAST_VIEWED_PARAGRAPH_ID", -1));

            // Goes last because it may write a first value to storage before reading it back.
            loadBookViewType(properties);
            data = new LocalProperties(properties);
        }
        return data;
    }

    /**
     * On the first run the -1 sentinel means nothing is stored yet. The choice is then persisted,
     * so a later rise in total app time never changes it. Example: getAppTotalTime() returning 301
     * stores BY_PARAGRAPH, and 300 stores LIST.
     */
    private void loadBookViewType(HashMap<String, Object> properties) {
        int volumeViewTypeOrdinal = localStorage.loadInt("BOOK_VIEW_TYPE", -1);
        if (volumeViewTypeOrdinal == -1) {
            BookViewTypeEnum type = BookViewTypeEnum.LIST;
            int appTotalTime = new UserSessionController().getAppTotalTime();
            if (appTotalTime > 300) {
                type = BookViewTypeEnum.BY_PARAGRAPH;
            }
            SharedPreferences.Editor editor = localStorage.getEditor();
            editor.putInt("BOOK_VIEW_TYPE", type.ordinal());
            editor.apply();
        }
        // The value is read back from storage, not taken from the local variable. LIST's ordinal
        // is used only if that read finds nothing.
        properties.put("BOOK_VIEW_TYPE", localStorage.loadInt("BOOK_VIEW_TYPE", BookViewTypeEnum.LIST.ordinal()));
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        if (!(newData instanceof LocalProperties)) {
            return false;
        }

        data = (LocalProperties) newData;
        return saveDataToLocal(data);
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof LocalProperties)) {
            return false;
        }

        data = (LocalProperties) newData;

        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putBoolean("IS_FIRST_LOGIN", data.getBoolean("IS_FIRST_LOGIN"));
        editor.putBoolean("IS_TELEGRAM_PROMO_SHOWED", data.getBoolean("IS_TELEGRAM_PROMO_SHOWED"));
        editor.putString("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN", data.getString("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN"));
        editor.putString("APPS_CLICKED_IN_LIBRARY", data.getString("APPS_CLICKED_IN_LIBRARY"));
        editor.putInt("BOOK_VIEW_TYPE", data.getInt("BOOK_VIEW_TYPE"));
        editor.putBoolean("IS_PDD_EXAM_PROMOTION_SHOWED", data.getBoolean("IS_PDD_EXAM_PROMOTION_SHOWED"));
        editor.putBoolean("IS_FREE_PERIOD", data.getBoolean("IS_FREE_PERIOD"));
        editor.putBoolean("IS_FREE_PERIOD_CANCELED", data.getBoolean("IS_FREE_PERIOD_CANCELED"));
        editor.putInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", data.getInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER"));
        editor.putInt("SCROLL_COUNT_IN_BOOK_CHAPTER", data.getInt("SCROLL_COUNT_IN_BOOK_CHAPTER"));
        editor.putInt("LAST_VIEWED_PARAGRAPH_ID", data.getInt("LAST_VIEWED_PARAGRAPH_ID"));

        // apply() writes asynchronously and reports no error, so true only means the batch was
        // queued.
        editor.apply();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.LOCAL_PROPERTIES;
    }

    @Override
    public void clear() {
        // Only the cache is dropped; the stored values remain and are reloaded on the next read.
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
