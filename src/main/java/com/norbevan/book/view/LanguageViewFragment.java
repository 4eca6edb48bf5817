/*
 * Lets the user choose an app language from the supported list, shown as radio buttons built at
 * runtime. The choice is applied by updating the locale through DataController and then restarting
 * the app. The flow matches the font size screen: build the buttons, preselect the current locale,
 * then wire save.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.button.NorbevanRadioButton;
import com.norbevan.book.view.base.button.NorbevanRadioButtonGroup;

import java.util.ArrayList;
import java.util.List;

public class LanguageViewFragment extends BaseFragment {

    private NorbevanRadioButtonGroup buttonsGroup;

    private LinearLayout languagesContainer;
    private View saveButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.language_view, null);
        languagesContainer = view.findViewById(R.id.languagesContainer);
        saveButton = view.findViewById(R.id.saveButton);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewComponents();
        updateViewComponents();
        addListeners();
    }

    private void setupViewComponents() {
        List<NorbevanRadioButton> buttons = new ArrayList<>();
        NorbevanRadioButton radioButton;
        // Buttons follow getSupportedLanguages() order, and save indexes that same array, so both
        // calls must return the languages in the same order.
        for (LanguageEnum language : LanguageEnum.getSupportedLanguages()) {
            radioButton = new NorbevanRadioButton(controller);
            // Titles come from the language's full name, not from a string resource.
            radioButton.setTitle(language.getFullName());
            radioButton.setData(language);
            // Each row fills the container's width and is 50 dp tall, converted to pixels.
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.fromDPToPX(50)));
            buttons.add(radioButton);
            languagesContainer.addView(radioButton);
        }
        buttonsGroup = new NorbevanRadioButtonGroup(buttons.toArray(new NorbevanRadioButton[0]));
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    private void updateViewComponents() {
        buttonsGroup.setSelected(DataControllerHelper.getLocale());
    }

    protected void addListeners() {
        saveButton.setOnClickListener(view -> save());
    }

    private void save() {
        LanguageEnum language = LanguageEnum.getSupportedLanguages()[buttonsGroup.getSelectedIndex()];
        // Choosing the current language does nothing, and the screen stays open.
        if (language == DataControllerHelper.getLocale()) {
            return;
        }
        DataController.getInstance().updateDataSynchronized(DataProviderEnum.LOCALE, language, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                // After a successful update, the app restarts 250 ms later through a post on this
                // fragment's view.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controller.restartApp();
                    }
                }, 250);
            }

            @Override
            public void onFailed(String error) {
                // On failure the loader is hidden. The app restarts after the same 250 ms delay
                // only when checkSessionValid returns true for the error; otherwise the screen
                // stays open.
                controller.setLoaderVisibility(false);
                if (new UserSessionController().checkSessionValid(error)) {
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controller.restartApp();
                        }
                    }, 250);
                }
            }
        });
    }

}
