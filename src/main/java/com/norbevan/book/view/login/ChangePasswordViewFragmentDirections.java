/*
 * Navigation action from the change-password screen to the login screen, carrying one optional
 * boolean argument, isReloginNeeded. The static factory returns a new action with no argument set.
 * setIsReloginNeeded stores a value in the map and returns the same object for chaining.
 * getArguments turns the map into a Bundle, writing false when the value was never set, and
 * getActionId names the action that NavController runs.
 */
package com.norbevan.book.view.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;

import java.util.HashMap;

public class ChangePasswordViewFragmentDirections {
    /**
     * Private so the class is used only through its static factory.
     */
    private ChangePasswordViewFragmentDirections() {
    }

    @NonNull
    public static ActionChangePasswordViewFragmentToLoginViewFragment actionChangePasswordViewFragmentToLoginViewFragment() {
        return new ActionChangePasswordViewFragmentToLoginViewFragment();
    }

    public static class ActionChangePasswordViewFragmentToLoginViewFragment implements NavDirections {
        /**
         * Keyed by argument name; a missing key means "not set", which equals and the containsKey
         * checks treat as different from an explicit false.
         */
        private final HashMap arguments = new HashMap();

        private ActionChangePasswordViewFragmentToLoginViewFragment() {
        }

        @NonNull
        public ActionChangePasswordViewFragmentToLoginViewFragment setIsReloginNeeded(boolean isReloginNeeded) {
            this.arguments.put("isReloginNeeded", isReloginNeeded);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            // The Bundle always carries the key: unset gives false, setIsReloginNeeded(true) gives
            // true.
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("isReloginNeeded")) {
                boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
                __outBundle.putBoolean("isReloginNeeded", isReloginNeeded);
            } else {
                __outBundle.putBoolean("isReloginNeeded", false);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_changePasswordViewFragment_to_loginViewFragment;
        }

        public boolean getIsReloginNeeded() {
            // Unset reads as false, matching the default written by getArguments.
            return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionChangePasswordViewFragmentToLoginViewFragment that = (ActionChangePasswordViewFragmentToLoginViewFragment) object;
            // Presence is compared before value, so an unset action is not equal to one with an
            // explicit false, although both read false.
            if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
                return false;
            }
            if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Only the value and action id are hashed, so equal objects always hash alike.
            // Example: true gives (31*1+1)*31 + actionId = 992 + actionId; unset and explicit
            // false both give 961 + actionId.
            int result = 1;
            result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionChangePasswordViewFragmentToLoginViewFragment(actionId=" + getActionId() + "){"
                    + "isReloginNeeded=" + getIsReloginNeeded()
                    + "}";
        }
    }
}
