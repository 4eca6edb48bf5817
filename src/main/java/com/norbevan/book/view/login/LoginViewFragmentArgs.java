/*
 * Holds the login screen's one navigation argument, isReloginNeeded, in a map and converts it to
 * and from a Bundle or a SavedStateHandle. Reading from either source stores false when the key is
 * missing, and writing always emits the key, false when it is absent. The Builder copies or fills
 * the same map, and LoginViewFragment reads the flag through fromBundle.
 */
package com.norbevan.book.view.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LoginViewFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; the only value is a boxed Boolean.
     */
    private final HashMap arguments = new HashMap();

    private LoginViewFragmentArgs() {
    }

    private LoginViewFragmentArgs(HashMap argumentsMap) {
        arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static LoginViewFragmentArgs fromBundle(Bundle bundle) {
        LoginViewFragmentArgs __result = new LoginViewFragmentArgs();
        // The class loader is set on the bundle before it is read.
        bundle.setClassLoader(LoginViewFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("isReloginNeeded")) {
            boolean isReloginNeeded;
            isReloginNeeded = bundle.getBoolean("isReloginNeeded");
            __result.arguments.put("isReloginNeeded", isReloginNeeded);
        } else {
            __result.arguments.put("isReloginNeeded", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public static LoginViewFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
        LoginViewFragmentArgs __result = new LoginViewFragmentArgs();
        // A missing key defaults to false, so a handle without the flag still gives a usable
        // instance.
        if (savedStateHandle.contains("isReloginNeeded")) {
            boolean isReloginNeeded;
            isReloginNeeded = savedStateHandle.get("isReloginNeeded");
            __result.arguments.put("isReloginNeeded", isReloginNeeded);
        } else {
            __result.arguments.put("isReloginNeeded", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
        // Unboxes the stored value; an instance built from an empty Builder has no entry, and
        // unboxing null throws NullPointerException.
        return (boolean) arguments.get("isReloginNeeded");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("isReloginNeeded")) {
            boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
            __result.putBoolean("isReloginNeeded", isReloginNeeded);
        } else {
            __result.putBoolean("isReloginNeeded", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("isReloginNeeded")) {
            boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
            __result.set("isReloginNeeded", isReloginNeeded);
        } else {
            __result.set("isReloginNeeded", false);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        LoginViewFragmentArgs that = (LoginViewFragmentArgs) object;
        // Two instances differ when only one of them holds the key.
        if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
            return false;
        }
        if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Gives 32 for true (31 * 1 + 1) and 31 for false (31 * 1 + 0).
        result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LoginViewFragmentArgs{"
                + "isReloginNeeded=" + getIsReloginNeeded()
                + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the map, so later setter calls leave the original unchanged.
         */
        public Builder(LoginViewFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public LoginViewFragmentArgs build() {
            LoginViewFragmentArgs result = new LoginViewFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setIsReloginNeeded(boolean isReloginNeeded) {
            this.arguments.put("isReloginNeeded", isReloginNeeded);
            return this;
        }

        @SuppressWarnings("unchecked")
        public boolean getIsReloginNeeded() {
            // The same unboxing rule applies: on an empty Builder this throws until
            // setIsReloginNeeded has been called.
            return (boolean) arguments.get("isReloginNeeded");
        }
    }
}
