/*
 * Inflates its layout into itself, sets the title from the android:text attribute, and makes the
 * back button run an optional listener before the activity's back handling. Setters let a screen
 * change the title and hide either the title or the back button.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.model.listener.OnEventListener;

// a screen's top bar: a back button and the title (android:text)
public class BackTitleView extends FrameLayout {
    private TextView titleTextView;
    private View backButton;
    private OnEventListener onBackPressedListener;

    public BackTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.back_title_view, this);
        titleTextView = findViewById(R.id.titleTextView);
        backButton = findViewById(R.id.backButton);

        // The styled attributes are read once and recycled straight after, as TypedArray requires;
        // if no text is given, getString returns null and the title is empty.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BackTitleView);
        titleTextView.setText(array.getString(R.styleable.BackTitleView_android_text));
        array.recycle();

        backButton.setOnClickListener(view -> {
            if (onBackPressedListener != null) {
                // The listener only observes the press; the activity's onBackPressed runs
                // afterwards either way.
                onBackPressedListener.onEvent(null);
            }
            MainActivity.getInstance().onBackPressed();
        });
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        titleTextView.setVisibility(visibility);
    }

    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setOnBackPressedListener(OnEventListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }
}
