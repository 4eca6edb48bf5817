/*
 * Inflates the settings layout. onViewCreated then shows each panel button's current value, wires
 * the eight navigation buttons through setNavigation, and attaches confirmation dialogs to logout
 * and account deletion. Visibility of the account buttons is decided once per view creation, so a
 * change in sign-in state takes effect only when the view is created again.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.button.PanelButton;

// the settings that the profile opens; the account entries are shown to a signed-in user only
public class SettingsViewFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout attributes are not resolved
        // against a container; the result is kept in the base class's view field, which
        // setNavigation later reads.
        view = inflater.inflate(R.layout.settings_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call updates the bottom navigation visibility before the buttons are set up.
        super.onViewCreated(view, savedInstanceState);

        // Read once here. Each of the four account buttons is then made VISIBLE or GONE (GONE
        // takes no space) according to it.
        boolean isAuthorized = DataControllerHelper.getUser().isAuthorized();
        for (int id : new int[]{R.id.personalDataButton, R.id.changePasswordButton, R.id.logoutButton, R.id.deleteAccountButton}) {
            view.findViewById(id).setVisibility(isAuthorized ? View.VISIBLE : View.GONE);
        }

        // Each panel button shows the current setting as its parameter: font size and theme as
        // string resource ids, and language by its full name.
        PanelButton fontSizeButton = view.findViewById(R.id.fontSizeButton);
        fontSizeButton.setParams(DataControllerHelper.getFontSize().getStringId());
        PanelButton themeButton = view.findViewById(R.id.themeButton);
        themeButton.setParams(DataControllerHelper.getThemeAsStringResId());
        PanelButton languageButton = view.findViewById(R.id.languageButton);
        languageButton.setParams(DataControllerHelper.getLocale().getFullName());

        setNavigation(R.id.personalDataButton, SettingsViewFragmentDirections.actionSettingsViewFragmentToPersonalDataViewFragment());
        setNavigation(R.id.changePasswordButton, SettingsViewFragmentDirections.actionSettingsViewFragmentToChangePasswordViewFragment());
        setNavigation(R.id.fontSizeButton, SettingsViewFragmentDirections.actionSettingsViewFragmentToFontSizeViewFragment());
        setNavigation(R.id.themeButton, SettingsViewFragmentDirections.actionSettingsViewFragmentToThemeViewFragment());
        setNavigation(R.id.languageButton, SettingsViewFragmentDirections.actionSettingsViewFragmentToLanguageViewFragment());
        setNavigation(R.id.bookViewTypeButton, SettingsViewFragmentDirections.actionSettingsViewFragmentToBookViewTypeViewFragment());
        setNavigation(R.id.videoShowTypeButton, SettingsViewFragmentDirections.actionSettingsViewFragmentToVideoShowTypeViewFragment());
        setNavigation(R.id.privacyPolicyButton, SettingsViewFragmentDirections.actionSettingsViewFragmentToPrivacyPolicyViewFragment());

        // Logout asks for confirmation first; on confirm the user is logged out and this screen is
        // popped off the back stack.
        view.findViewById(R.id.logoutButton).setOnClickListener(v ->
                DialogController.getInstance().showLogoutDialog(getContext(), R.string.logout_question, o -> {
                    new UserController().logout();
                    NavigationController.getInstance().popBackStack();
                }));
        // Deletion runs only after the dialog's confirmation. The callback receives whether it
        // succeeded: success pops this screen, while failure shows a connection toast and stays.
        view.findViewById(R.id.deleteAccountButton).setOnClickListener(v ->
                DialogController.getInstance().showDeleteAccountDialog(getContext(), o ->
                        new UserController().delete(isDeleted -> {
                            if (isDeleted) {
                                NavigationController.getInstance().popBackStack();
                            } else {
                                // controller is the host activity stored in BaseFragment.onAttach,
                                // used here as the toast's context.
                                Toast.makeText(controller, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
                            }
                        })));
    }

    /**
     * Binds a button to navigate with the given directions; view must already be inflated, because
     * findViewById runs on it immediately.
     */
    private void setNavigation(int buttonId, NavDirections directions) {
        view.findViewById(buttonId).setOnClickListener(v -> NavigationController.getInstance().navigate(directions));
    }
}
