/*
 * A plain view whose background color is set once at construction from two attributes, light_color
 * or dark_color, chosen by the theme DataControllerHelper reports.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.ThemeEnum;

public class NorbevanView extends View {
    public NorbevanView(Context context) {
        this(context, null);
    }

    public NorbevanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NorbevanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NorbevanView, defStyleAttr, 0);
        setup(array);
        array.recycle();
    }

    private void setup(TypedArray array) {
        // Missing attributes default to white for the light case and black for the dark case.
        int lightColor = array.getColor(R.styleable.NorbevanView_light_color, ContextCompat.getColor(getContext(), android.R.color.white));
        int darkColor = array.getColor(R.styleable.NorbevanView_dark_color, ContextCompat.getColor(getContext(), android.R.color.black));
        // Only LIGHT picks lightColor; any other theme value, not just DARK, picks darkColor.
        setBackgroundColor(
                DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.LIGHT ?
                        lightColor :
                        darkColor);
    }
}
