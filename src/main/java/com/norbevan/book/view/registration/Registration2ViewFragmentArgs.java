/*
 * Wraps the arguments Bundle of registration step 2 and reads email, password and isFromSocial
 * from it on demand, once fromBundle has checked that all three keys exist.
 */
package com.norbevan.book.view.registration;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

public class Registration2ViewFragmentArgs implements NavArgs {
    private final Bundle arguments;

    private Registration2ViewFragmentArgs(Bundle arguments) {
        this.arguments = arguments;
    }

    @NonNull
    public static Registration2ViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // Checks the keys in this order and reports the first missing one by name; for example, a
        // Bundle holding only "email" fails on "password".
        for (String name : new String[]{"email", "password", "isFromSocial"}) {
            if (!bundle.containsKey(name)) {
                throw new IllegalArgumentException("Required argument \"" + name + "\" is missing and does not have an android:defaultValue");
            }
        }
        return new Registration2ViewFragmentArgs(bundle);
    }

    @NonNull
    public String getEmail() {
        return arguments.getString("email");
    }

    @NonNull
    public String getPassword() {
        return arguments.getString("password");
    }

    public boolean getIsFromSocial() {
        return arguments.getBoolean("isFromSocial");
    }
}
