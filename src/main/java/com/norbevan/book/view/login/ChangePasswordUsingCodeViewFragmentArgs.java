/*
 * Reads the single navigation argument, the e-mail stored under "email", from a destination's
 * arguments Bundle; RestorePasswordViewFragmentDirections writes the same key.
 */
package com.norbevan.book.view.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

public class ChangePasswordUsingCodeViewFragmentArgs implements NavArgs {
    private final String email;

    private ChangePasswordUsingCodeViewFragmentArgs(String email) {
        this.email = email;
    }

    @NonNull
    public static ChangePasswordUsingCodeViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // A Bundle without the key fails at once with IllegalArgumentException instead of
        // producing args.
        if (!bundle.containsKey("email")) {
            throw new IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue");
        }
        return new ChangePasswordUsingCodeViewFragmentArgs(bundle.getString("email"));
    }

    @NonNull
    public String getEmail() {
        return email;
    }
}
