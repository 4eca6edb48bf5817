package com.norbevan.book.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.tools.Tools;

/**
 * Attributes:
 * - {@code app:corner_radius} - radius of corners to crop
 * - {@code app:has_dark} - whether in dark theme should change image resource based on the name with prefix "dark_"
 * - {@code app:fit_to_screen_width} - whether image view should take max width of screen. Uses {@code screen_width_margin} to add right-left margin
 * - {@code app:screen_width_margin} - right-left margin if needed
 */
public class NorbevanImageView extends AppCompatImageView {
    /**
     * Read only by onMeasure, and only when the fit_to_screen_width attribute is on.
     */
    private float screenWidthMargin;
    private boolean isFitToScreenWidth;
    private boolean isHasDarkMode;

    public NorbevanImageView(@NonNull Context context) {
        this(context, null);
    }

    public NorbevanImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every instance reads its attributes once and recycles the
     * array.
     */
    public NorbevanImageView(@NonNull final Context context,
                           @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NorbevanImageView, defStyleAttr, 0);
        setup(array, attrs);
        array.recycle();
    }

    /**
     * Method which used in {@link #NorbevanImageView(Context, AttributeSet, int)}
     *
     * @param array atrrs to get info from
     */
    private void setup(@NonNull TypedArray array, @Nullable AttributeSet attrs) {
        // add click behaviour
        TypedValue outValue = new TypedValue();
        // Gives the image the theme's pressed feedback. This replaces any background set in XML.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);

        // Defaults to true, so every instance looks for a dark variant unless the layout turns it
        // off.
        isHasDarkMode = array.getBoolean(R.styleable.NorbevanImageView_has_dark, true);
        isFitToScreenWidth = array.getBoolean(R.styleable.NorbevanImageView_fit_to_screen_width, false);
        // Any failure while resolving the dark variant is swallowed, which leaves the image from
        // android:src.
        try {
            if (isHasDarkMode && DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK) {
                int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
                String resName = Tools.getResName(getContext(), resId);
                // Keeps only the part after the last slash, so a name ending in "/logo" becomes
                // "logo" and then "dark_logo".
                resName = resName.substring(resName.lastIndexOf("/") + 1).replaceAll(".xml", "");
                resName = "dark_" + resName;
                int id = Tools.getResId(getContext(), resName);
                // If no "dark_" resource exists, the light image from android:src stays.
                if (id > 0) {
                    setImageResource(id);
                }
            }
        } catch (Exception ignored) {
        }
        final float cornerRadius = array.getDimension(R.styleable.NorbevanImageView_corner_radius, 0);
        if (cornerRadius > 0) {
            // to make round angles
            ViewOutlineProvider provider = new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    // Uses the current size each time the outline is asked for, so the rounding
                    // follows resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            };
            setOutlineProvider(provider);
            // Clipping is what actually crops the drawn image to the rounded outline.
            setClipToOutline(true);
        }
        screenWidthMargin = array.getDimension(R.styleable.NorbevanImageView_screen_width_margin, 0);
    }

    /**
     * Applies the same "dark_" naming as the XML path. It does nothing if the resource is missing,
     * and a null name throws.
     */
    public void setup(String resName) {
        String name = resName.substring(resName.lastIndexOf("/") + 1);
        if (isHasDarkMode) {
            if (DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK) {
                name = "dark_" + name;
            }
        }
        int id = Tools.getResId(getContext(), name);
        if (id > 0) {
            setImageResource(id);
        }
    }

    /**
     * Used to set width to screen width if needed and set height by using settings of the image
     * See {@link android.graphics.drawable.Drawable#getIntrinsicWidth()} and
     * {@link android.graphics.drawable.Drawable#getIntrinsicHeight()}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout preview and views without a drawable always fall back to the normal measure.
        if (!isInEditMode() && getDrawable() != null && isFitToScreenWidth) {
            // Set width of view
            float newWidth = MainActivity.SCREEN_WIDTH - (int) screenWidthMargin;
            // Set height to save proportions
            float newHeight =
                    newWidth /
                            getDrawable().getIntrinsicWidth() *
                            getDrawable().getIntrinsicHeight();
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) newHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns true only when the image was replaced. The name is used as given, with no "dark_"
     * prefix.
     */
    public boolean update(String resName) {
        if (resName != null && resName.length() != 0) {
            int drawableResourceId = getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no such resource exists
            if (drawableResourceId != 0) {
                setImageResource(drawableResourceId);
                return true;
            }
            return false;
        }
        return false;
    }
}
