/*
 * Settings-style row built from an inflated layout: a title, an optional prefix and icon, a params
 * line, a badge, and either a trailing arrow or, in checkbox style, a check mark. Attributes seed
 * the fields, updateComponents pushes every field into the child views, and the setters then
 * update single views. Click listeners attach to the inner Button. Disabling dims the title,
 * params, arrow and check mark to 45% opacity.
 */
package com.norbevan.book.view.base.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.view.base.NorbevanImageView;

public class PanelButton extends FrameLayout {

    private TextView titleTextView;
    private TextView badgeTextView;
    private ImageView arrowImageView;
    private TextView paramsTextView;
    private View checkboxImageView;
    private Button button;
    private NorbevanImageView iconImageView;
    private TextView prefixTextView;

    private boolean isHasBadge,isEnabled,isChecked;
    private String title,params,iconSrc,prefix;
    private int badgeValue;
    private boolean isCheckboxStyle;

    public PanelButton(Context context) {
        this(context, null);
    }

    public PanelButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PanelButton, defStyle, 0);
        setup(styledAttributes);
        styledAttributes.recycle();
    }

    private void setup(TypedArray attributes) {
        inflate(getContext(), R.layout.panel_button_view, this);
        getValuesFromAttrs(attributes);
        getComponentsFromLayout();
        updateComponents();
        addListeners();
    }

    public void updateComponents(){
        arrowImageView.setAlpha(isEnabled ? 1 : 0.45f);
        checkboxImageView.setAlpha(isEnabled ? 1 : 0.45f);
        paramsTextView.setAlpha(isEnabled ? 1 : 0.45f);
        titleTextView.setAlpha(isEnabled ? 1 : 0.45f);

        // Checkbox style swaps the arrow for the check mark, which goes INVISIBLE rather than GONE
        // when unchecked, so the row keeps its width either way.
        if (isCheckboxStyle) {
            arrowImageView.setVisibility(INVISIBLE);
            checkboxImageView.setVisibility(isChecked ? VISIBLE : INVISIBLE);
        } else {
            arrowImageView.setVisibility(VISIBLE);
            checkboxImageView.setVisibility(INVISIBLE);
        }

        // Badge visibility here follows only the has-badge attribute, not badgeValue;
        // setBadgeValue is what puts a number on it.
        badgeTextView.setVisibility(isHasBadge ? VISIBLE : INVISIBLE);

        // A null params hides the line; a non-null value only sets the text and leaves visibility
        // as it is.
        if (params != null)
            paramsTextView.setText(params);
        else
            paramsTextView.setVisibility(GONE);

        if (title!=null)
            titleTextView.setText(title);

        // Showing an icon zeroes the title's margins on all sides; the cast expects the title's
        // parent in the inflated layout to be a LinearLayout.
        if (iconSrc != null) {
            iconImageView.setVisibility(VISIBLE);
            iconImageView.setup(iconSrc);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }

        if (prefix != null) {
            prefixTextView.setText(prefix);
            prefixTextView.setVisibility(VISIBLE);
        } else {
            prefixTextView.setVisibility(GONE);
        }
    }

    private void getValuesFromAttrs(TypedArray attrs) {
        title = attrs.getString(R.styleable.PanelButton_panel_title);
        isHasBadge = attrs.getBoolean(R.styleable.PanelButton_panel_has_badge, false);
        isEnabled = attrs.getBoolean(R.styleable.PanelButton_panel_enabled, true);
        isChecked = attrs.getBoolean(R.styleable.PanelButton_panel_checked, false);
        badgeValue = attrs.getInteger(R.styleable.PanelButton_panel_badge_value, 0);
        params = attrs.getString(R.styleable.PanelButton_panel_params);
        isCheckboxStyle = attrs.getBoolean(R.styleable.PanelButton_panel_checkbox_style,false);
    }

    private void getComponentsFromLayout() {
        titleTextView = findViewById(R.id.titleTextView);
        badgeTextView = findViewById(R.id.badgeTextView);
        arrowImageView = findViewById(R.id.arrowImageView);
        paramsTextView = findViewById(R.id.paramsTextView);
        checkboxImageView = findViewById(R.id.checkboxImageView);
        button = findViewById(R.id.button);
        iconImageView = findViewById(R.id.iconImageView);
        prefixTextView = findViewById(R.id.prefixTextView);
    }

    private void addListeners() {

    }

    public void setParams(int id) {
        setParams(getContext().getString(id));
    }

    public void setParams(String params) {
        this.params = params;
        paramsTextView.setText(params);
        paramsTextView.setVisibility(params != null ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        button.setOnClickListener(l);
    }

    public void setChecked(boolean isChecked) {
        // Ignored unless checkbox style is on; only the check mark changes, so the arrow and the
        // other views keep their state.
        if (!isCheckboxStyle)
            return;

        this.isChecked = isChecked;
        checkboxImageView.setVisibility(isChecked ? VISIBLE : INVISIBLE);
    }

    /**
     * Returns whether the value changed. From 0, setBadgeValue(3) shows "3" and returns true,
     * calling it again with 3 returns false without touching the view, and setBadgeValue(0) then
     * hides the badge with GONE.
     */
    public boolean setBadgeValue(int value) {
        if (this.badgeValue == value)
            return false;

        this.badgeValue = value;
        if (badgeValue > 0) {
            badgeTextView.setText(badgeValue + "");
            badgeTextView.setVisibility(VISIBLE);
        } else {
            badgeTextView.setVisibility(GONE);
        }
        return true;
    }

    public void setTitle(String title) {
        // Only stores the title; it appears after the next updateComponents call, and setPrefix
        // works the same way.
        this.title = title;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stores the flag and redraws every child, reapplying or removing the dimming.
        isEnabled = enabled;
        updateComponents();
    }
}
