/*
 * Maps a marking code to the name of its preview drawable.
 */
package com.norbevan.book.view.comments;

import android.content.Context;

import com.norbevan.book.model.listener.OnPropertyChangeListener;

public class ChooseMarkingToCommentListAdapter extends ChooseResourceToCommentListAdapter {

    public ChooseMarkingToCommentListAdapter(String[] data, Context context, OnPropertyChangeListener listener) {
        super(data, context, listener);
    }

    @Override
    protected String getImageResName(String code) {
        // Dots become underscores between an r prefix and a _preview suffix, so code 1.2 gives
        // r1_2_preview.
        return "r" + code.replaceAll("\\.", "_") + "_preview";
    }
}
