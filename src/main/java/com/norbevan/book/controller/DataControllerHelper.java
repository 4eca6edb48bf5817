/*
 * Static shortcuts over DataController's local store: each getter fetches one DataProviderEnum's
 * local value and casts it to the expected type, and each saver goes through saveDataToLocal or
 * updateDataOnLocal so registered listeners are notified. The theme helpers also map the stored
 * theme to a string resource or resolve the system setting through MainActivity. None of these
 * calls goes to the server.
 */
package com.norbevan.book.controller;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FontSizeEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.Region;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.VideoShowTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.localproperties.LocalProperties;

import java.util.List;

public class DataControllerHelper {

    public static LanguageEnum getLocale() {
        return (LanguageEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.LOCALE);
    }

    /**
     * Unchecked cast: the REGIONS provider's local value is taken to be a list of Region.
     */
    public static List<Region> getRegions() {
        return (List<Region>) DataController.getInstance().getDataFromLocal(DataProviderEnum.REGIONS);
    }

    /**
     * DataController reads this on every synchronized get and update to choose between the server
     * path and the local path.
     */
    public static User getUser() {
        return (User) DataController.getInstance().getDataFromLocal(DataProviderEnum.USER);
    }

    /**
     * Goes through saveDataToLocal, so USER listeners get this object and the result tells whether
     * the provider stored it.
     */
    public static boolean saveUser(User user) {
        return DataController.getInstance().saveDataToLocal(DataProviderEnum.USER, user);
    }

    public static LocalProperties getLocalProperties() {
        return (LocalProperties) DataController.getInstance().getDataFromLocal(DataProviderEnum.LOCAL_PROPERTIES);
    }

    public static LocalProperties getNotSecureLocalProperties() {
        return (LocalProperties) DataController.getInstance().getDataFromLocal(DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES);
    }

    /**
     * Uses updateDataOnLocal, so listeners get the re-read local value rather than this argument,
     * and the success flag is dropped.
     */
    public static void saveLocalProperties(LocalProperties localProperties) {
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.LOCAL_PROPERTIES, localProperties);
    }

    public static void saveNotSecureLocalProperties(LocalProperties notSecureLocalProperties) {
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES, notSecureLocalProperties);
    }

    public static ThemeEnum getTheme() {
        return (ThemeEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.THEME);
    }

    /**
     * DARK and SYSTEM have their own labels; LIGHT and any other value fall through to the
     * light-mode label.
     */
    public static int getThemeAsStringResId() {
        ThemeEnum themeEnum = (ThemeEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.THEME);
        switch (themeEnum) {
            case DARK:
                return R.string.dark_mode;
            case SYSTEM:
                return R.string.system_mode;
            case LIGHT:
            default:
                return R.string.light_mode;
        }
    }

    /**
     * SYSTEM becomes DARK or LIGHT according to MainActivity's current dark-mode check; other
     * stored values are returned unchanged.
     */
    public static ThemeEnum getThemeConsideringSystemMode() {
        ThemeEnum themeEnum = (ThemeEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.THEME);
        if (themeEnum == ThemeEnum.SYSTEM) {
            if (MainActivity.getInstance().isSystemDarkMode()) {
                return ThemeEnum.DARK;
            } else {
                return ThemeEnum.LIGHT;
            }
        }
        return themeEnum;
    }

    /**
     * Unlike the other getters, this reads through LocalPropertyController rather than a
     * DataProvider.
     */
    public static BookViewTypeEnum getBookViewType() {
        return new LocalPropertyController().getBookViewType();
    }

    public static VideoShowTypeEnum getVideoShowType() {
        return (VideoShowTypeEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.VIDEO_SHOW_TYPE);
    }

    public static FontSizeEnum getFontSize() {
        return (FontSizeEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.FONT_SIZE);
    }

    public static boolean saveFontSize(FontSizeEnum fontSizeEnum) {
        return DataController.getInstance().saveDataToLocal(DataProviderEnum.FONT_SIZE, fontSizeEnum);
    }
}
