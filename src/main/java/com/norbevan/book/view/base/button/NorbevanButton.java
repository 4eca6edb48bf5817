/*
 * Button subclass whose one- and two-argument constructors chain to the three-argument one, so the
 * superclass call and setup run once however the view is created.
 */
package com.norbevan.book.view.base.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NorbevanButton extends AppCompatButton {

    public NorbevanButton(Context context) {
        this(context, null);
    }

    public NorbevanButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NorbevanButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup();
    }

    private void setup() {

    }

}
