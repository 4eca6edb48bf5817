/*
 * Maps each DataProviderEnum value to a new instance of the matching DataProvider subclass, so
 * every call yields a fresh provider with its own in-memory cache. Only the LOCALE and FAVORITES
 * cases use the optional Storage argument; every other case ignores it.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Storage;
import com.norbevan.book.storage.local.SecureStorage;

public class DataProviderFactory {

    public DataProvider getDataProvider(DataProviderEnum typeEnum){
        // A null storage makes the LOCALE and FAVORITES cases fall back to their no-argument
        // constructors.
        return getDataProvider(typeEnum, null);
    }

    public DataProvider getDataProvider(DataProviderEnum typeEnum, Storage storage){
        switch (typeEnum){
            case LOCAL_PROPERTIES:
                return new LocalPropertiesDataProvider();
            case NOT_SECURE_LOCAL_PROPERTIES:
                return new NotSecureLocalPropertiesDataProvider();
            case USER_SESSION:
                return new UserSessionDataProvider();
            case FONT_SIZE:
                return new FontSizeDataProvider();
            case USER:
                return new UserDataProvider();
            case RATE_ME:
                return new RateMeDataProvider();
            case LOCALE:
                // A non-null storage must be a SecureStorage, because it is cast before being
                // handed to the provider's constructor; any other Storage type fails the cast.
                if(storage == null){
                    return new LocaleDataProvider();
                }else{
                    return new LocaleDataProvider((SecureStorage)storage);
                }
            case THEME:
                return new ThemeDataProvider();
            case VIDEO_SHOW_TYPE:
                return new VideoShowTypeDataProvider();
            case FAVORITES:
                // Same storage rule as LOCALE: without a storage, FavoritesDataProvider builds its
                // own SecureStorage named after its class.
                if(storage == null){
                    return new FavoritesDataProvider();
                }else{
                    return new FavoritesDataProvider((SecureStorage)storage);
                }
            case FAVORITES_SORT:
                return new FavoritesSortDataProvider();
            case REPAIR_MANUAL_PROMO:
                return new RepairManualPromoDataProvider();
            case REGIONS:
                return new RegionsDataProvider();
            case CITIES:
                return new CitiesDataProvider();
            case DRIVING_SCHOOLS:
                return new DrivingSchoolsDataProvider();
            case BOOK:
                return new BookDataProvider();
        }
        // Reached only for an enum value with no case above, and callers then get null.
        return null;
    }
}
