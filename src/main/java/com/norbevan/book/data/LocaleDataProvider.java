/*
 * Resolves the app language as a LanguageEnum from local storage, falling back to the system
 * language, and syncs it with the server through Retrofit calls. A local read keeps a supported
 * language and otherwise uses UA. A server read updates only the cache, while a server update
 * writes the cache and storage only after the server reports no error. Each network result reaches
 * the caller through OnCompletedListener.onSuccess or onFailed on the Retrofit callback.
 */
package com.norbevan.book.data;

import com.norbevan.book.MainActivity;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocaleDataProvider extends DataProvider {
    public final String LOCALE_KEY = "LOCALE_KEY";
    /**
     * Used whenever the resolved language is not in LanguageEnum.getSupportedLanguages().
     */
    private final LanguageEnum defaultLocale = LanguageEnum.UA;

    private SecureStorage localStorage;
    private LanguageEnum data;

    /**
     * Lets a caller supply the storage; the no-argument constructor opens one named after this
     * class.
     */
    public LocaleDataProvider(SecureStorage localStorage) {
        super();
        this.localStorage = localStorage;
        data = null;
    }

    public LocaleDataProvider() {
        this(new SecureStorage(LocaleDataProvider.class.getName()));
    }

    @Override
    public Object getDataFromLocal() {
        // A stored LOCALE_KEY value wins, and the device's system language code is only the load
        // default. Example: nothing is stored and the system code maps to an unsupported language,
        // so data becomes UA.
        if (data == null) {
            String systemLanguage = MainActivity.getInstance().getResources().getConfiguration().locale.getLanguage();
            LanguageEnum locale = LanguageEnum.fromName(localStorage.loadString(LOCALE_KEY, systemLanguage));
            if (Arrays.asList(LanguageEnum.getSupportedLanguages()).contains(locale)) {
                data = locale;
            } else {
                data = this.defaultLocale;
            }
        }

        return data;
    }

    @Override
    public void getDataFromServer(Object object, OnCompletedListener listener) {
        User user = DataControllerHelper.getUser();
        Call<BaseResponseWebData> call = WebManager.getInstance().getLocale(user.getId(), user.getDeviceId());
        call.enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData baseResponseWebData = response.body();
                // Retrofit returns a null body for unsuccessful HTTP responses, so those end up
                // here.
                if (baseResponseWebData == null) {
                    listener.onFailed("Server side response is null");
                    return;
                }

                String error = baseResponseWebData.getError();
                // A null error field means success, and the result string is mapped through
                // LanguageEnum.fromName.
                if (error == null) {
                    data = LanguageEnum.fromName(baseResponseWebData.getResult());
                    listener.onSuccess(data);
                } else {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                // Transport failures pass the exception message through.
                listener.onFailed(t.getMessage());
            }
        });
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof LanguageEnum)) {
            return false;
        }

        data = (LanguageEnum) newData;
        localStorage.saveString(LOCALE_KEY, data.toString());
        return true;
    }

    @Override
    public void updateDataOnServer(Object newData, Object object, OnCompletedListener listener) {
        // Input of the wrong type fails immediately with a null message, and no request is sent.
        if (!(newData instanceof LanguageEnum)) {
            listener.onFailed(null);
            return;
        }

        LanguageEnum language = (LanguageEnum) newData;
        User user = DataControllerHelper.getUser();
        Call<BaseResponseWebData> call = WebManager.getInstance().updateLocale(user.getId(), user.getDeviceId(), language);
        call.enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData baseResponseWebData = response.body();
                if (baseResponseWebData == null) {
                    listener.onFailed("Server side response is null");
                    return;
                }

                String error = baseResponseWebData.getError();
                if (error == null) {
                    // Cache and storage change only after the server accepts the update, so a
                    // rejected update leaves the local language as it was.
                    data = language;
                    saveDataToLocal(data);
                    listener.onSuccess(data);
                } else {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                // Unlike getDataFromServer, a transport failure here reports a null message.
                listener.onFailed(null);
            }
        });
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        if (!(newData instanceof LanguageEnum)) {
            return false;
        }

        data = (LanguageEnum) newData;
        return saveDataToLocal(data);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.LOCALE;
    }

    @Override
    public void clear() {
        data = null;
    }
}
