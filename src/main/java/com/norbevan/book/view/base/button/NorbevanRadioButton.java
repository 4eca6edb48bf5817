/*
 * Radio button built from an inflated layout: a title, an image that switches between selected and
 * unselected icons, and a clickable inner view. Construction reads the title and initial checked
 * state from styled attributes, finds the child views, draws them and wires the click. A click on
 * an unchecked button checks it, redraws it and calls the consumer with null. A click on a checked
 * button is ignored, so a button cannot uncheck itself.
 */
package com.norbevan.book.view.base.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.norbevan.book.R;

public class NorbevanRadioButton extends FrameLayout {

    private TextView titleTextView;
    private ImageView imageView;
    private View button;

    private boolean isChecked;
    private String title;
    private Object data;

    private Consumer clickListener;

    public NorbevanRadioButton(Context context) {
        this(context, null);
    }

    public NorbevanRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NorbevanRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // The typed array is recycled right after setup returns, so every attribute must be read
        // inside setup.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NorbevanRadioButton, defStyle, 0);
        setup(styledAttributes);
        styledAttributes.recycle();

    }

    private void setup(TypedArray attributes) {
        // Inflating comes first because getComponentsFromLayout finds the children by id and
        // updateComponents dereferences them.
        inflate(getContext(), R.layout.radio_button_view, this);
        getValuesFromAttrs(attributes);
        getComponentsFromLayout();
        updateComponents();
        addListeners();
    }

    private void addListeners() {

        button.setOnClickListener(v -> {
            if (isChecked)
                return;

            isChecked = true;
            updateComponents();
            if (clickListener != null) {
                clickListener.accept(null);
            }
        });
    }

    /**
     * This overload takes a Consumer rather than an OnClickListener, so it leaves the framework
     * click handling alone and fires only from the inner button's listener.
     */
    public void setOnClickListener(Consumer clickListener) {
        this.clickListener = clickListener;
    }

    public void setChecked(boolean checked) {

        // Unlike a click, setChecked never calls the consumer, so changes made in code stay
        // silent.
        if (checked == isChecked)
            return;

        isChecked = checked;
        updateComponents();
    }

    private void updateComponents() {

        titleTextView.setText(title);
        imageView.setImageResource(isChecked ? R.drawable.ic_radio_button_selected : R.drawable.ic_radio_button);
    }

    private void getValuesFromAttrs(TypedArray attrs) {
        title = attrs.getString(R.styleable.NorbevanRadioButton_radio_title);
        isChecked = attrs.getBoolean(R.styleable.NorbevanRadioButton_radio_checked, false);
    }

    private void getComponentsFromLayout() {
        titleTextView = findViewById(R.id.titleTextView);
        imageView = findViewById(R.id.imageView);
        button = findViewById(R.id.button);
    }

    public void setTitle(String title) {
        this.title = title;
        updateComponents();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
