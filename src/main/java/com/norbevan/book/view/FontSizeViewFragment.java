/*
 * Builds one radio button per FontSizeEnum value at runtime and preselects the current size. On
 * save it sends the new size through DataController and then leaves the screen.
 * setupViewComponents must run before updateViewComponents, because the latter needs the button
 * group that the former creates.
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
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FontSizeEnum;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.button.NorbevanRadioButton;
import com.norbevan.book.view.base.button.NorbevanRadioButtonGroup;

import java.util.ArrayList;
import java.util.List;

public class FontSizeViewFragment extends BaseFragment {

    private NorbevanRadioButtonGroup buttonsGroup;

    private LinearLayout fontSizesContainer;
    private View saveButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.font_size_view, null);
        fontSizesContainer = view.findViewById(R.id.fontSizesContainer);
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
        // Buttons are created in FontSizeEnum.values() order, and save relies on that order when
        // it turns the selected index back into a size.
        for (FontSizeEnum fontSize : FontSizeEnum.values()) {
            radioButton = new NorbevanRadioButton(controller);
            radioButton.setTitle(getContext().getString(fontSize.getStringId()));
            radioButton.setData(fontSize);
            // Each row fills the container's width and is 50 dp tall, converted to pixels for the
            // layout params.
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.fromDPToPX(50)));
            buttons.add(radioButton);
            fontSizesContainer.addView(radioButton);
        }
        // The group is built from the same list, so group index i is the i-th enum value.
        buttonsGroup = new NorbevanRadioButtonGroup(buttons.toArray(new NorbevanRadioButton[0]));
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    private void updateViewComponents() {
        // Selects by passing the stored size value rather than an index.
        buttonsGroup.setSelected(DataControllerHelper.getFontSize());
    }

    protected void addListeners() {
        saveButton.setOnClickListener(view -> save());
    }

    private void save() {
        FontSizeEnum fontSize = FontSizeEnum.values()[buttonsGroup.getSelectedIndex()];
        // An unchanged size returns at once, with no update and without leaving the screen.
        if (fontSize == DataControllerHelper.getFontSize()) {
            return;
        }
        // Both outcomes hide the loader and pop the back stack, so the screen closes whether or
        // not the update succeeded.
        DataController.getInstance().updateDataSynchronized(DataProviderEnum.FONT_SIZE, fontSize, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                controller.setLoaderVisibility(false);
                NavigationController.getInstance().popBackStack();
            }

            @Override
            public void onFailed(String error) {
                controller.setLoaderVisibility(false);
                NavigationController.getInstance().popBackStack();
            }
        });
    }
}
