/*
 * Keeps the signed-in user's profile as one User object, cached in memory and saved field by field
 * in a SecureStorage named after this class. getDataFromLocal builds that User from storage on
 * first use and returns the same object after that, so callers who change it also change the
 * cache. getDataFromServer refreshes the profile with a login that needs no typing, filling it in
 * through update without saving it. updateDataOnServer sends edited data and saves it locally only
 * after the server accepts it. Every result goes to the OnCompletedListener.
 */
package com.norbevan.book.data;

import android.content.SharedPreferences;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.InsuranceEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.LoginResponseWebData;
import com.norbevan.book.web.model.UpdatePersonalDataResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDataProvider extends DataProvider {
    /**
     * Each key holds one value in the SecureStorage; renaming a key loses whatever was stored
     * under the old name.
     */
    private final String EMAIL_KEY = "EMAIL_KEY";
    private final String PASSWORD_KEY = "PASSWORD_KEY";
    private final String DEVICE_ID_KEY = "DEVICE_ID_KEY";
    private final String PRO_STATUS_END_DATE_KEY = "PRO_STATUS_END_DATE_KEY";
    private final String IS_FROM_SOCIAL_KEY = "IS_FROM_SOCIAL_KEY";
    private final String ID_KEY = "ID_KEY";
    private final String FIO_KEY = "FIO_KEY";
    private final String REGION_ID_KEY = "REGION_ID_KEY";
    private final String CITY_ID_KEY = "CITY_ID_KEY";
    private final String PHONE_KEY = "PHONE_KEY";
    private final String DRIVING_SCHOOL_ID_KEY = "DRIVING_SCHOOL_ID_KEY";
    private final String DRIVERS_LICENSE_KEY = "DRIVERS_LICENSE_KEY";
    private final String CAR_MODEL_KEY = "CAR_MODEL_KEY";
    private final String INSURANCE_KEY = "INSURANCE_KEY";
    private final String AVATAR_SRC_KEY = "AVATAR_SRC_KEY";
    private final String IS_HAS_SITE_PRO_ACCOUNT_KEY = "IS_HAS_SITE_PRO_ACCOUNT_KEY";
    private final String GROUP_ID_KEY = "GROUP_ID_KEY";
    private final String PROMO_CODE_KEY = "PROMO_CODE_KEY";

    private SecureStorage localStorage;
    private User data;

    public UserDataProvider() {
        super();
        localStorage = new SecureStorage(UserDataProvider.class.getName());
    }

    // the profile the server answers on login and activation
    public static void update(User user, LoginResponseWebData data) {
        // Overwrites the given User in place and saves nothing. Email, password, device id, the
        // social flag and the promo code are left as they were.
        user.setId(data.getId());
        user.setFio(data.getFio());
        user.setRegionId(data.getRegionId());
        user.setCityId(data.getCityId());
        user.setPhone(data.getPhone());
        user.setDrivingSchoolId(data.getDrivingSchoolId());
        // The server sends flags as ints; only 1 counts as true, and any other number is false.
        user.setDriversLicense(data.getDriversLicense() == 1);
        user.setCarModel(data.getCarModel());
        // the server counts insurance from 1 (see WebManager.updateUserPersonalData)
        user.setInsurance(data.getInsurance() > 0 ? InsuranceEnum.values()[data.getInsurance() - 1] : InsuranceEnum.NO);
        user.setGroupId(data.getGroupId());
        user.setAvatarSrc(data.getAvatarSrc());
        user.setTokenValidationResult(data.getTokenValidationResult());
        user.setHasSiteProAccount(data.isHasSiteProAccount() == 1);
        // ProLeft: seconds of Pro left on the site
        user.setProStatusEndDate(data.getProLeft() == null ? 0 : System.currentTimeMillis() / 1000 + data.getProLeft());
    }

    @Override
    public Object getDataFromLocal() {
        // Read from storage once; later calls return the cached object, even if storage has
        // changed since.
        if (data == null) {
            // A fresh install gets these defaults: Pro end date 0, id 0, region 1, city 19 and the
            // first InsuranceEnum constant. Insurance is stored as the enum ordinal, so reordering
            // InsuranceEnum changes what saved profiles mean.
            data = new User(
                    localStorage.loadString(EMAIL_KEY, null),
                    localStorage.loadString(PASSWORD_KEY, null),
                    localStorage.loadString(DEVICE_ID_KEY, null),
                    localStorage.loadLong(PRO_STATUS_END_DATE_KEY, 0),
                    localStorage.loadBoolean(IS_FROM_SOCIAL_KEY, false),
                    localStorage.loadInt(ID_KEY, 0),
                    localStorage.loadString(FIO_KEY, null),
                    localStorage.loadInt(REGION_ID_KEY, 1),
                    localStorage.loadInt(CITY_ID_KEY, 19),
                    localStorage.loadString(PHONE_KEY, null),
                    localStorage.loadInt(DRIVING_SCHOOL_ID_KEY, 0),
                    localStorage.loadBoolean(DRIVERS_LICENSE_KEY, false),
                    localStorage.loadString(CAR_MODEL_KEY, null),
                    InsuranceEnum.values()[localStorage.loadInt(INSURANCE_KEY, 0)],
                    localStorage.loadString(AVATAR_SRC_KEY, null),
                    localStorage.loadBoolean(IS_HAS_SITE_PRO_ACCOUNT_KEY, false),
                    localStorage.loadInt(GROUP_ID_KEY, 0),
                    localStorage.loadString(PROMO_CODE_KEY, null));
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        // Anything that is not a User gets false, and nothing is written.
        if (!(newData instanceof User)) {
            return false;
        }
        // The cache is replaced before writing, so getDataFromLocal returns the new object at
        // once.
        data = (User) newData;

        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putString(EMAIL_KEY, data.getEmail());
        editor.putString(PASSWORD_KEY, data.getPassword());
        editor.putString(DEVICE_ID_KEY, data.getDeviceId());
        editor.putLong(PRO_STATUS_END_DATE_KEY, data.getProStatusEndDate());
        editor.putBoolean(IS_FROM_SOCIAL_KEY, data.isFromSocial());
        editor.putInt(ID_KEY, data.getId());
        editor.putString(FIO_KEY, data.getFio());
        editor.putInt(REGION_ID_KEY, data.getRegionId());
        editor.putInt(CITY_ID_KEY, data.getCityId());
        editor.putString(PHONE_KEY, data.getPhone());
        editor.putInt(DRIVING_SCHOOL_ID_KEY, data.getDrivingSchoolId());
        editor.putBoolean(DRIVERS_LICENSE_KEY, data.isDriversLicense());
        editor.putString(CAR_MODEL_KEY, data.getCarModel());
        editor.putInt(INSURANCE_KEY, data.getInsurance().ordinal());
        editor.putString(AVATAR_SRC_KEY, data.getAvatarSrc());
        editor.putBoolean(IS_HAS_SITE_PRO_ACCOUNT_KEY, data.isHasSiteProAccount());
        editor.putInt(GROUP_ID_KEY, data.getGroupId());
        editor.putString(PROMO_CODE_KEY, data.getPromoCode());
        // apply writes in the background, so true means the edit was queued, not that it has
        // reached disk.
        editor.apply();
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        // Update and save do the same work here, since every field is rewritten.
        return saveDataToLocal(newData);
    }

    // the profile is read again by logging in without manual input
    @Override
    public void getDataFromServer(Object param, OnCompletedListener listener) {
        // The cached User is updated in place on success and passed to the listener; it is not
        // saved here, so saving is left to the caller.
        User user = (User) getDataFromLocal();
        WebManager.getInstance().loginUser(user, false).enqueue(new Callback<LoginResponseWebData>() {
            @Override
            public void onResponse(Call<LoginResponseWebData> call, Response<LoginResponseWebData> response) {
                LoginResponseWebData result = response.body();
                // A missing body, as Retrofit gives for a non-2xx status, counts as a failure with
                // a fixed message.
                if (result == null) {
                    listener.onFailed("Server side response is null");
                } else if (result.getError() != null) {
                    listener.onFailed(result.getError());
                } else {
                    update(user, result);
                    listener.onSuccess(user);
                }
            }

            @Override
            public void onFailure(Call<LoginResponseWebData> call, Throwable t) {
                // Network failures pass on the exception's message, which may be null.
                listener.onFailed(t.getMessage());
            }
        });
    }

    @Override
    public void updateDataOnServer(Object changes, Object param, OnCompletedListener listener) {
        // A wrong type fails at once, and no request is sent.
        if (!(changes instanceof User)) {
            listener.onFailed("type mismatch");
            return;
        }
        User user = (User) changes;
        WebManager.getInstance().updateUserPersonalData(user, user.getAvatarSrc()).enqueue(new Callback<UpdatePersonalDataResponseWebData>() {
            @Override
            public void onResponse(Call<UpdatePersonalDataResponseWebData> call, Response<UpdatePersonalDataResponseWebData> response) {
                UpdatePersonalDataResponseWebData result = response.body();
                if (result == null) {
                    listener.onFailed("Server side response is null");
                } else if (result.getError() != null) {
                    listener.onFailed(result.getError());
                } else {
                    // A new avatar URL from the server replaces the local one before saving, so
                    // the stored profile points at the uploaded image.
                    if (result.getAvatarUrl() != null) {
                        user.setAvatarSrc(result.getAvatarUrl());
                    }
                    // The profile is saved only after the server accepts it, so a failed update
                    // leaves storage unchanged, although the passed User may still hold the edits.
                    saveDataToLocal(user);
                    listener.onSuccess(user);
                }
            }

            @Override
            public void onFailure(Call<UpdatePersonalDataResponseWebData> call, Throwable t) {
                // Every transport failure is reported with the same fixed message rather than the
                // exception's own.
                listener.onFailed("check internet connection");
            }
        });
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.USER;
    }

    // the device id stays: it belongs to the installation
    @Override
    public void clear() {
        User user = (User) getDataFromLocal();
        user.clear();
        // Saving writes the User's values after clear over every key, so storage matches the
        // object in memory.
        saveDataToLocal(user);
    }
}
