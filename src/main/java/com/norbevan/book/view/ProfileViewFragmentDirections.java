/*
 * Static factory for navigation directions from the profile screen to the login, settings and
 * my-comments screens. Each method wraps a navigation-graph action id in an
 * ActionOnlyNavDirections with no arguments. The private constructor prevents instances.
 */
package com.norbevan.book.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;

public class ProfileViewFragmentDirections {
    private ProfileViewFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionProfileToLoginViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_profile_to_loginViewFragment);
    }

    @NonNull
    public static NavDirections actionProfileToSettingsViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_profile_to_settingsViewFragment);
    }

    @NonNull
    public static NavDirections actionProfileToMyCommentsViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_profile_to_myCommentsViewFragment);
    }
}
