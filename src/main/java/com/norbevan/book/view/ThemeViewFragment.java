/*
 * Lets the user pick among three themes with a radio group. The selected index is used directly as
 * a ThemeEnum ordinal, so the button order must match the enum's declaration order. Saving a
 * changed theme stores it locally and restarts the app 250 ms later. Saving the current theme does
 * nothing.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.button.NorbevanRadioButton;
import com.norbevan.book.view.base.button.NorbevanRadioButtonGroup;

public class ThemeViewFragment extends BaseFragment {

    private NorbevanRadioButtonGroup buttonsGroup;

    private View saveButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.theme_view, null);

        // The position in this array is the index that maps to a ThemeEnum ordinal.
        NorbevanRadioButton[] buttons = {
                view.findViewById(R.id.lightButton),
                view.findViewById(R.id.darkButton),
                view.findViewById(R.id.systemButton),
        };
        buttonsGroup = new NorbevanRadioButtonGroup(buttons);
        saveButton = view.findViewById(R.id.saveButton);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateViewComponents();
        addListeners();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    private void updateViewComponents() {
        // The stored theme's ordinal selects the matching button.
        buttonsGroup.setSelectedIndex(DataControllerHelper.getTheme().ordinal());
    }

    protected void addListeners() {
        saveButton.setOnClickListener(v -> save());
    }

    private void save() {
        // The selected index is turned back into a ThemeEnum through values().
        ThemeEnum newTheme = ThemeEnum.values()[buttonsGroup.getSelectedIndex()];
        // An unchanged choice returns early, so nothing is written and there is no restart.
        if (newTheme == DataControllerHelper.getTheme()) {
            return;
        }

        DataController.getInstance().updateDataOnLocal(DataProviderEnum.THEME, newTheme);

        // The restart is posted on the view's queue with a 250 ms delay, so it runs after save has
        // returned.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                controller.restartApp();
            }
        }, 250);
    }

}
