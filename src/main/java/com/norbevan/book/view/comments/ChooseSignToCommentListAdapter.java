/*
 * Maps a sign code to the name of its preview drawable.
 */
package com.norbevan.book.view.comments;

import android.content.Context;

import com.norbevan.book.model.listener.OnPropertyChangeListener;

public class ChooseSignToCommentListAdapter extends ChooseResourceToCommentListAdapter {

    public ChooseSignToCommentListAdapter(String[] data, Context context, OnPropertyChangeListener listener) {
        super(data, context, listener);
    }

    @Override
    protected String getImageResName(String code) {
        // Dots become underscores between an s prefix and a _preview suffix, so code 2.1 gives
        // s2_1_preview.
        return "s" + code.replaceAll("\\.", "_") + "_preview";
    }
}
