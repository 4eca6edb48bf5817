/*
 * Lets the user choose how a book is shown from two radio buttons and stores the choice as a local
 * property. onCreateView groups the buttons, onViewCreated selects the stored type and wires the
 * save button, and save writes the new type and goes back.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.button.NorbevanRadioButton;
import com.norbevan.book.view.base.button.NorbevanRadioButtonGroup;

public class BookViewTypeViewFragment extends BaseFragment implements LocalPropertiesParams {

    private NorbevanRadioButtonGroup buttonsGroup;

    private View saveButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.book_view_type_view, null);
        // Array position is used as the BookViewTypeEnum ordinal when reading and writing the
        // selection, so this order must follow the enum's declaration order.
        NorbevanRadioButton buttons[] = new NorbevanRadioButton[]{
                view.findViewById(R.id.byParagraphButton),
                view.findViewById(R.id.byListButton)};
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
        // The stored type's ordinal is the button index, e.g. ordinal 1 selects the second button.
        buttonsGroup.setSelectedIndex(DataControllerHelper.getBookViewType().ordinal());
    }

    protected void addListeners() {
        saveButton.setOnClickListener(view -> save());
    }

    private void save() {
        BookViewTypeEnum bookViewType = BookViewTypeEnum.values()[buttonsGroup.getSelectedIndex()];
        // If the selection equals the stored type, nothing is written and the screen stays open.
        if (bookViewType == DataControllerHelper.getBookViewType()) {
            return;
        }
        // The ordinal, not the name, is stored under BOOK_VIEW_TYPE, so reordering the enum
        // constants would change what saved values mean.
        new LocalPropertyController().setProperty(BOOK_VIEW_TYPE, bookViewType.ordinal());
        updateViewComponents();
        controller.onBackPressed();
    }

}
