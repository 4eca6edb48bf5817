/*
 * Handles account actions for the user read from DataControllerHelper when the controller is
 * built: logout, server-side deletion and choosing a device id. Deletion goes through an
 * asynchronous WebManager call and reports the outcome as a Boolean to the caller's Consumer. It
 * logs out locally only on success. A device id is reused from the first other app whose content
 * provider returns a user row, and otherwise generated fresh.
 */
package com.norbevan.book.controller;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.util.Consumer;

import com.norbevan.book.MainActivity;
import com.norbevan.book.model.User;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserController {
    private User user;

    public UserController() {
        user = DataControllerHelper.getUser();
    }

    public void logout() {
        // Local data is cleared before the pro status refresh and the database write that follow.
        DataController.getInstance().clearAllData();
        MainActivity mainActivity = MainActivity.getInstance();
        ProAccountController.getInstance().updateProAccountStatusFromSite();
        // Writes the user object captured at construction, not one read after clearAllData.
        mainActivity.getDatabaseController().setUserData(user);
    }

    public void delete(final Consumer<Boolean> afterAction) {
        WebManager.getInstance().removeUser(user).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData responseWebData = response.body();
                // A missing body, a body with an error and a transport failure all report false;
                // only a body whose error is null counts as success.
                if (responseWebData == null) {
                    afterAction.accept(false);
                } else if (responseWebData.getError() == null) {
                    tryDeleteAccountFromFirebase();
                    logout();
                    afterAction.accept(true);
                } else {
                    afterAction.accept(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                afterAction.accept(false);
            }
        });
    }

    public String generateDeviceId() {
        User userFromMyOtherApps = getUserFromMyOtherApps();
        // An id from another app is used only when it is non-empty; otherwise a new random UUID
        // string is returned, so separate calls can give different ids.
        if (userFromMyOtherApps != null && userFromMyOtherApps.getDeviceId().length() > 0) {
            return userFromMyOtherApps.getDeviceId();
        }
        return UUID.randomUUID().toString();
    }

    public User getUserFromMyOtherApps() {
        String[] authorities = {
                "content://com.norbevan.ppdukraineexam.provider",
                "content://com.norbevan.pddua.provider",
                "content://com.norbevan.carstructure.provider",
                "content://com.norbevan.medicalaid.provider",
                "content://com.norbevan.lawyer.provider"
        };
        User user = null;
        // Providers are tried in the listed order and the first one that yields a user is
        // returned; if none does, the result is null.
        for (String authority : authorities) {
            user = getUserFromApp(authority);
            if (user != null) {
                return user;
            }
        }
        return user;
    }

    private User getUserFromApp(String authority) {
        Uri uri = Uri.parse(authority);
        // Client and cursor are closed by try-with-resources. If the provider cannot be acquired,
        // calling query on the null client throws, and the catch returns null as it does for any
        // other exception.
        try (ContentProviderClient cpc = MainActivity.getInstance().getContentResolver().acquireContentProviderClient(uri);
             Cursor c = cpc.query(uri, null, null, null, null)) {

            // Only the first row is read; isFromSocial is true when that column holds 1.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int userId = c.getInt(c.getColumnIndex("userId"));
                String userEmail = c.getString(c.getColumnIndex("email"));
                String password = c.getString(c.getColumnIndex("password"));
                String deviceId = c.getString(c.getColumnIndex("deviceId"));
                boolean isFromSocial = c.getInt(c.getColumnIndex("isFromSocial")) == 1;

                System.out.println("NORBEVAN: DEBUG: " + userEmail + "|" + deviceId);
                User user = new User();
                user.setId(userId);
                user.setEmail(userEmail);
                user.setPassword(password);
                user.setDeviceId(deviceId);
                user.setIsFromSocial(isFromSocial);
                return user;
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    private void tryDeleteAccountFromFirebase() {
    }
}
