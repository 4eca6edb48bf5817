/*
 * A two-tab header inflated from a layout, where the single flag leftSelected decides which title
 * is bold, fully opaque and underlined. The constructor reads both titles from attributes, finds
 * the child views, draws the initial left-selected state and wires the clicks. Clicking the
 * container of the unselected side flips the flag, redraws and notifies the listener, while
 * clicking the side already selected does nothing. setLeftSelected changes the state the same way
 * but does not notify the listener.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.R;

/**
 * Attributes:
 * - {@code app:left_title} - left title text
 * - {@code app:right_title} - right title text
 * <p>
 * You can change state using method {@link #setLeftSelected(boolean)}
 * For listening set listener with {@link #setListener(OnStateChangeListener)}
 */
public class NorbevanTabSwitcher extends FrameLayout {
    private boolean leftSelected;
    private String leftTitle, rightTitle;
    private TextView leftTitleTextView, rightTitleTextView;
    private View leftUnderlineView, rightUnderlineView;
    private LinearLayout leftContainer, rightContainer;
    private OnStateChangeListener listener;

    public NorbevanTabSwitcher(Context context) {
        this(context, null);
    }

    public NorbevanTabSwitcher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NorbevanTabSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NorbevanTabSwitcher, defStyleAttr, 0);
        setup(array);
        array.recycle();
    }

    /**
     * Order matters: the layout must be inflated before getComponentsFromLayout can find its
     * views, and both titles and views must be set before updateComponents draws them.
     */
    private void setup(TypedArray array) {
        inflate(getContext(), R.layout.norbevan_tab_switcher_view, this);
        leftSelected = true;
        getValuesFromAttrs(array);
        getComponentsFromLayout();
        updateComponents();
        addListeners();
    }

    /**
     * Redraws everything from leftSelected and the stored titles: the selected side gets bold
     * text, alpha 1 and a visible underline, the other side normal text, alpha 0.5 and an
     * INVISIBLE underline, which still keeps its space so the tabs do not shift.
     */
    public void updateComponents() {
        if (leftSelected) {
            leftTitleTextView.setTypeface(null, Typeface.BOLD);
            rightTitleTextView.setTypeface(null, Typeface.NORMAL);
            leftUnderlineView.setVisibility(View.VISIBLE);
            rightUnderlineView.setVisibility(View.INVISIBLE);
            leftTitleTextView.setAlpha(1f);
            rightTitleTextView.setAlpha(.5f);
        } else {
            leftTitleTextView.setTypeface(null, Typeface.NORMAL);
            rightTitleTextView.setTypeface(null, Typeface.BOLD);
            leftUnderlineView.setVisibility(View.INVISIBLE);
            rightUnderlineView.setVisibility(View.VISIBLE);
            leftTitleTextView.setAlpha(.5f);
            rightTitleTextView.setAlpha(1f);
        }
        leftTitleTextView.setText(leftTitle);
        rightTitleTextView.setText(rightTitle);
    }

    private void getValuesFromAttrs(TypedArray array) {
        // getString gives null for a missing attribute, which setText later shows as an empty
        // title.
        leftTitle = array.getString(R.styleable.NorbevanTabSwitcher_left_title);
        rightTitle = array.getString(R.styleable.NorbevanTabSwitcher_right_title);
    }

    private void addListeners() {
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard keeps repeated taps on the selected tab from redrawing or firing the
                // listener again.
                if (leftSelected) {
                    return;
                }
                NorbevanTabSwitcher.this.leftSelected = true;
                updateComponents();
                if (listener != null) {
                    listener.onStateChanged(leftSelected);
                }
            }
        });
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!leftSelected) {
                    return;
                }
                NorbevanTabSwitcher.this.leftSelected = false;
                updateComponents();
                if (listener != null) {
                    listener.onStateChanged(leftSelected);
                }
            }
        });
    }

    /**
     * Redraws only when the value actually differs and never calls the listener, so callers
     * setting the state themselves do not trigger their own callback.
     */
    public void setLeftSelected(boolean selected) {
        if (leftSelected == selected) {
            return;
        }
        leftSelected = selected;
        updateComponents();
    }

    private void getComponentsFromLayout() {
        leftTitleTextView = findViewById(R.id.leftTextView);
        rightTitleTextView = findViewById(R.id.rightTextView);
        leftUnderlineView = findViewById(R.id.leftUnderlineView);
        rightUnderlineView = findViewById(R.id.rightUnderlineView);
        leftContainer = findViewById(R.id.leftContainer);
        rightContainer = findViewById(R.id.rightContainer);
    }

    public boolean isLeftSelected() {
        return leftSelected;
    }

    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives true when the left tab has just become selected and false for the right tab.
     */
    public interface OnStateChangeListener {
        void onStateChanged(boolean left);
    }
}
