/*
 * Displays text in which every URL span is swapped, on each setText call, for a clickable span
 * that hands the span's URL to the listener given to setOnLinkClickListener. The constructor
 * installs LinkMovementMethod so those spans receive taps at all. The listener may be set before
 * or after the text, because it is read only when a link is tapped.
 */
package com.norbevan.book.view.editor;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.norbevan.book.model.listener.OnEventListener;

// a comment's text; a tap on a link is handed to the listener instead of opening it
public class RichTextView extends AppCompatTextView {
    /**
     * Null until set; while it is null, taps on links do nothing.
     */
    private OnEventListener onLinkClickListener;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLinkClickListener(OnEventListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof Spanned) {
            // Copied into a mutable SpannableString so spans can be removed and added; text that
            // is not Spanned goes through unchanged.
            SpannableString spannable = new SpannableString(text);
            for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                spannable.removeSpan(span);
                // The clickable span takes the removed span's exact range, and EXCLUSIVE_EXCLUSIVE
                // keeps text inserted at either edge outside the link.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (onLinkClickListener != null) {
                            onLinkClickListener.onEvent(span.getURL());
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = spannable;
        }
        super.setText(text, type);
    }
}
