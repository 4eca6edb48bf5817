/*
 * Tags each kind of data provider; DataProvider.getTypeEnum returns one, and SyncData carries one
 * beside its changes.
 */
package com.norbevan.book.model;

public enum DataProviderEnum {
    LOCALE,
    REGIONS,
    USER,
    SYNC,
    CITIES,
    DRIVING_SCHOOLS,
    LOCAL_PROPERTIES,
    REPAIR_MANUAL_PROMO,
    THEME,
    FAVORITES,
    FAVORITES_SORT,
    USER_SESSION,
    RATE_ME,
    NOT_SECURE_LOCAL_PROPERTIES,
    VIDEO_SHOW_TYPE,
    BOOK,
    FONT_SIZE
}
