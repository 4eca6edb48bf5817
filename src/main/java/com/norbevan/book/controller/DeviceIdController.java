/*
 * Decides whether this is a new install by sending the device's ANDROID_ID to the server through
 * an asynchronous Retrofit call and passing the answer to a callback; a missing ID counts as new
 * without any request.
 */
package com.norbevan.book.controller;

import android.content.Context;
import android.provider.Settings;

import androidx.core.util.Consumer;

import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceIdController {

    /**
     * Returns the Settings.Secure ANDROID_ID string, which can be null or empty.
     */
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }

    /**
     * For a non-empty ID the answer comes asynchronously: true only when the response body exists,
     * has no error and its result equals "1" ignoring case; an empty body, an error, any other
     * result or a network failure all give false.
     */
    public void isNewInstall(Context context, Consumer<Boolean> resultListener) {
        String androidId = getAndroidId(context);

        // Without an ID there is nothing to look up, so the install counts as new at once.
        if (androidId == null || androidId.length() == 0) {
            resultListener.accept(true);
        } else {
            WebManager.getInstance()
                    .isNewInstallOnAndroid(androidId)
                    .enqueue(new Callback<BaseResponseWebData>() {
                        @Override
                        public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                            BaseResponseWebData responseWebData = response.body();
                            if (responseWebData == null) {
                                resultListener.accept(false);
                            } else if (responseWebData.getError() == null) {
                                String result = responseWebData.getResult();
                                resultListener.accept(result != null && result.equalsIgnoreCase("1"));
                            } else {
                                resultListener.accept(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                            resultListener.accept(false);
                        }
                    });
        }
    }
}
