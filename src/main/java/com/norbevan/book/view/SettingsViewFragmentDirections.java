/*
 * Static factory for navigation directions from settings to its eight sub-screens: personal data,
 * change password, font size, theme, language, book view type, video show type and privacy policy.
 * Each method returns a new ActionOnlyNavDirections holding one navigation-graph action id and no
 * arguments; SettingsViewFragment passes these to NavigationController.navigate. The private
 * constructor prevents instances.
 */
package com.norbevan.book.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;

public class SettingsViewFragmentDirections {
    private SettingsViewFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionSettingsViewFragmentToPersonalDataViewFragment() {
        // Each action id must be defined in the navigation graph for the settings destination,
        // otherwise navigating with it fails at run time.
        return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_personalDataViewFragment);
    }

    @NonNull
    public static NavDirections actionSettingsViewFragmentToChangePasswordViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_changePasswordViewFragment);
    }

    @NonNull
    public static NavDirections actionSettingsViewFragmentToFontSizeViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_fontSizeViewFragment);
    }

    @NonNull
    public static NavDirections actionSettingsViewFragmentToThemeViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_themeViewFragment);
    }

    @NonNull
    public static NavDirections actionSettingsViewFragmentToLanguageViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_languageViewFragment);
    }

    @NonNull
    public static NavDirections actionSettingsViewFragmentToBookViewTypeViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_bookViewTypeViewFragment);
    }

    @NonNull
    public static NavDirections actionSettingsViewFragmentToVideoShowTypeViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_videoShowTypeViewFragment);
    }

    @NonNull
    public static NavDirections actionSettingsViewFragmentToPrivacyPolicyViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_privacyPolicyViewFragment);
    }
}
