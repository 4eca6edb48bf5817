/*
 * Wraps the LocalProperties object loaded from DataControllerHelper, giving typed reads and saving
 * the whole object after each change. Clicked app promo ids are kept as one colon-separated
 * string.
 */
package com.norbevan.book.controller;

import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;

public class LocalPropertyController implements LocalPropertiesParams {

    private LocalProperties localProperties;

    public LocalPropertyController() {
        localProperties = DataControllerHelper.getLocalProperties();
    }

    private void save() {
        DataControllerHelper.saveLocalProperties(localProperties);
    }

    /**
     * Each call saves at once, so setting several properties means one save per call.
     */
    public void setProperty(String property, Object value) {
        localProperties.setProperty(property, value);
        save();
    }

    public boolean isFirstLogin() {
        return localProperties.getBoolean("IS_FIRST_LOGIN");
    }

    public boolean isTelegramPromoShowed() {
        return localProperties.getBoolean("IS_TELEGRAM_PROMO_SHOWED");
    }

    public String getGoogleSubscriptionThreeMothsPurchaseToken() {
        return localProperties.getString("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN");
    }

    /**
     * Matches whole ids only: in "a:bc", "b" is not found. An empty stored string splits into one
     * empty token, which matches only an empty appId.
     */
    public boolean isAppPromoClicked(String appId) {
        String promosAsString = localProperties.getString("APPS_CLICKED_IN_LIBRARY");
        for (String id : promosAsString.split(":")) {
            if (appId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the id is newly recorded; a duplicate returns false and saves
     * nothing. E.g. "" plus "x" gives "x", then "y" gives "x:y".
     */
    public boolean appPromoClicked(String appId) {
        if (isAppPromoClicked(appId)) {
            return false;
        }
        String promosAsString = localProperties.getString("APPS_CLICKED_IN_LIBRARY");
        promosAsString += promosAsString.length() > 0 ? ":" : "";
        promosAsString += appId;
        localProperties.setProperty("APPS_CLICKED_IN_LIBRARY", promosAsString);
        save();
        return true;
    }

    public boolean getBoolean(String property) {
        return localProperties.getBoolean(property);
    }

    public int getInt(String property) {
        return localProperties.getInt(property);
    }

    public BookViewTypeEnum getBookViewType() {
        // The stored int is used as an ordinal; a value outside BookViewTypeEnum's range throws
        // ArrayIndexOutOfBoundsException.
        int type = localProperties.getInt("BOOK_VIEW_TYPE");
        return BookViewTypeEnum.values()[type];
    }
}
