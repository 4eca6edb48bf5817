/*
 * A text view that, when has_dark is true or absent, forces its text color once at construction:
 * white if the current theme is anything other than LIGHT, black for LIGHT or inside the layout
 * editor. With has_dark set to false it keeps whatever color its attributes gave. Since the color
 * is picked only once, a later theme change does not recolor views already built.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.ThemeEnum;

public class NorbevanTextView extends AppCompatTextView {
    private boolean isHasDarkMode;
    private MainActivity controller;

    public NorbevanTextView(Context context) {
        this(context, null);
    }

    public NorbevanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NorbevanTextView(@NonNull final Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NorbevanTextView, defStyleAttr, 0);
        setup(array);
        array.recycle();
    }

    private void setup(TypedArray array) {
        isHasDarkMode = array.getBoolean(R.styleable.NorbevanTextView_has_dark, true);
        if (isHasDarkMode) {
            // isInEditMode is checked first, so the layout preview never calls
            // DataControllerHelper and falls back to black.
            if (!isInEditMode() &&
                    DataControllerHelper.getThemeConsideringSystemMode() != ThemeEnum.LIGHT) {
                setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            } else {
                setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            }
        }
    }
}
