// Stand-in for com.santalu.maskara's MaskEditText (the library is not served by the registries here):
// an EditText that lays the typed characters into its mask (app:mask, '_' marks a slot) and answers
// getUnMasked() with the characters typed into the slots.
package com.santalu.maskara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.santalu.maskara.R;

public class MaskEditText extends AppCompatEditText {

    private static final char SLOT = '_';
    private String mask = "";
    private boolean formatting;

    public MaskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaskEditText);
        String value = array.getString(R.styleable.MaskEditText_mask);
        array.recycle();
        if (value != null) {
            mask = value;
        }
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                if (formatting || mask.isEmpty()) {
                    return;
                }
                formatting = true;
                String masked = applyMask(unMask(s.toString()));
                s.replace(0, s.length(), masked);
                formatting = false;
            }
        });
    }

    public String getUnMasked() {
        return getText() == null ? "" : unMask(getText().toString());
    }

    private String prefix() {
        int slot = mask.indexOf(SLOT);
        return slot < 0 ? mask : mask.substring(0, slot);
    }

    // the characters that fill the slots: the text without the mask's fixed prefix and its separators
    private String unMask(String text) {
        if (text.startsWith(prefix())) {
            text = text.substring(prefix().length());
        }
        StringBuilder typed = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                typed.append(c);
            }
        }
        return typed.toString();
    }

    private String applyMask(String typed) {
        if (typed.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        int next = 0;
        for (char m : mask.toCharArray()) {
            if (next == typed.length()) {
                break;
            }
            result.append(m == SLOT ? typed.charAt(next++) : m);
        }
        return result.toString();
    }
}
