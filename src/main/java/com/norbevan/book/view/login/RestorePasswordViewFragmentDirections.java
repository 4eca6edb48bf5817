/*
 * Makes the direction from password restore to the change-password-by-code screen, carrying the
 * e-mail under "email" as ChangePasswordUsingCodeViewFragmentArgs expects.
 */
package com.norbevan.book.view.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;

public class RestorePasswordViewFragmentDirections {
    private RestorePasswordViewFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionRestorePasswordViewFragmentToChangePasswordUsingCodeViewFragment(@NonNull String email) {
        return new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.action_restorePasswordViewFragment_to_changePasswordUsingCodeViewFragment;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                // A fresh Bundle is built from the captured email on each call, so changes to one
                // returned Bundle do not reach later ones.
                Bundle arguments = new Bundle();
                arguments.putString("email", email);
                return arguments;
            }
        };
    }
}
