/*
 * Keeps three style flags that decide how new text is styled. A text watcher styles each typed
 * run, toggling a flag restyles the current selection, and moving the cursor reloads the flags
 * from the spans before it. setupText loads HTML without restyling it, and getSourceString
 * converts the spans back to HTML. Images are inserted as single object-replacement characters
 * carrying an ImageSpan whose source is the code.
 */
package com.norbevan.book.view.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.norbevan.book.model.listener.OnPropertyChangeListener;
import com.norbevan.book.tools.Tools;

// the comment editor: bold, italic and underline text, and sign and marking images; its source is HTML
public class RichEditText extends AppCompatEditText {
    private boolean bold;
    private boolean italic;
    private boolean underline;
    /**
     * Set while setupText replaces the text, so the watcher does not restyle loaded text with the
     * current flags.
     */
    private boolean isSettingText;
    private OnPropertyChangeListener onSelectionChangedListener;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // typed text takes the styles switched on
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of inserted characters; deletions (count 0) need no styling.
                if (count > 0 && !isSettingText) {
                    applyStyles(start, start + count);
                }
            }

            public void afterTextChanged(Editable s) {}
        });
    }

    public void setupText(String sourceHtml) {
        SpannableStringBuilder text = new SpannableStringBuilder(Tools.fromHtml(sourceHtml));
        // Trailing whitespace is dropped so the cursor lands right after the last visible
        // character.
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.delete(text.length() - 1, text.length());
        }
        isSettingText = true;
        setText(text);
        isSettingText = false;
        // Placing the cursor at the end also fires onSelectionChanged, which reloads the flags
        // from the end of the loaded text.
        setSelection(text.length());
    }

    public String getSourceString() {
        if (getText().toString().trim().isEmpty()) {
            return "";   // blank: no paragraph of &nbsp; that the empty-comment check would take for text
        }
        // This mode writes each line as its own paragraph rather than joining lines with br tags.
        return Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    // a sign ("*code") or a marking ("_code") at the cursor
    public void addImage(String code) {
        Drawable drawable = Tools.getCodeDrawable(code);
        if (drawable == null) {
            return;
        }
        // The selection start is -1 when there is no cursor; clamping it to 0 puts the image at
        // the front in that case.
        int start = Math.max(getSelectionStart(), 0);
        // The image replaces one U+FFFC character, so the span covers exactly one position.
        getText().insert(start, "\uFFFC");
        getText().setSpan(new ImageSpan(drawable, code), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void changeBold() {
        bold = !bold;
        // With a selection the toggle restyles it at once; with only a cursor the range is empty
        // and applyStyles returns, so the flag applies to the next typed text.
        applyStyles(getSelectionStart(), getSelectionEnd());
    }

    public void changeItalic() {
        italic = !italic;
        applyStyles(getSelectionStart(), getSelectionEnd());
    }

    public void changeUnderline() {
        underline = !underline;
        applyStyles(getSelectionStart(), getSelectionEnd());
    }

    public void setOnSelectionChangedListener(OnPropertyChangeListener onSelectionChangedListener) {
        this.onSelectionChangedListener = onSelectionChangedListener;
    }

    // the styles follow the text before the cursor
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (getText() == null) {
            return;
        }
        // With only a cursor, the character before it is checked: at position 5 the range is 4..5,
        // and at position 0 it stays 0..0.
        int start = selStart == selEnd ? Math.max(selStart - 1, 0) : selStart;
        bold = hasStyle(start, selEnd, Typeface.BOLD);
        italic = hasStyle(start, selEnd, Typeface.ITALIC);
        underline = getText().getSpans(start, selEnd, UnderlineSpan.class).length > 0;
        if (onSelectionChangedListener != null) {
            // Only the selection start is passed on; the listener reads the flags through the
            // getters.
            onSelectionChangedListener.onChanged(selStart);
        }
    }

    private boolean hasStyle(int start, int end, int style) {
        for (StyleSpan span : getText().getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() == style) {
                return true;
            }
        }
        return false;
    }

    private void applyStyles(int start, int end) {
        // A negative start (no selection) or an empty range does nothing.
        if (start < 0 || end <= start) {
            return;
        }
        Editable text = getText();
        // Every bold, italic and underline span touching the range is cleared from it, and the
        // flags then decide which styles the range gets, so switching a flag off really removes
        // that style.
        for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
            if (span instanceof StyleSpan || span instanceof UnderlineSpan) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                text.removeSpan(span);
                // keep the parts of the span outside start..end
                if (spanStart < start) {
                    // For a bold span 2..10 and a range 4..6, copies cover 2..4 and 6..10, and the
                    // range itself gets only the styles that are switched on.
                    text.setSpan(copy(span), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > end) {
                    text.setSpan(copy(span), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Exclusive spans do not grow when text is typed at their edges; the watcher styles new
        // text itself instead.
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (italic) {
            text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (underline) {
            text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private CharacterStyle copy(CharacterStyle span) {
        // A new object is needed because setting a span that is already attached moves it, so
        // reusing the removed span for both outside parts would keep only one of them. Only
        // StyleSpan and UnderlineSpan reach this method.
        return span instanceof StyleSpan ? new StyleSpan(((StyleSpan) span).getStyle()) : new UnderlineSpan();
    }
}
