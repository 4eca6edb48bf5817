/*
 * Puts a new ImageView showing the source view's current drawable object, fitted and centred on
 * black, into a dialog themed as fullscreen with no title bar.
 */
package com.norbevan.book.view.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

// shows an image over the whole screen; a tap closes it
public class FullscreenImageDialog extends Dialog {

    public FullscreenImageDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void show(ImageView source) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(source.getDrawable());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(view -> dismiss());
        setContentView(imageView);
        show();
    }
}
