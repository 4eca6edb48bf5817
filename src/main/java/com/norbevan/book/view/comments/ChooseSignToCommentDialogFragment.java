/*
 * Specializes the shared code-picker dialog for signs: the grid is fed from the sign_codes string
 * array through the sign adapter, with the sign title and hint strings.
 */
package com.norbevan.book.view.comments;

import com.norbevan.book.R;

public class ChooseSignToCommentDialogFragment extends ChooseResourceToCommentDialogFragment {

    @Override
    protected ChooseResourceToCommentListAdapter getAdapter() {
        return new ChooseSignToCommentListAdapter(getResources().getStringArray(R.array.sign_codes),
                getContext(),
                listener);
    }

    @Override
    protected int getScreenTitleResId() {
        return R.string.add_sign;
    }


    @Override
    protected int getHintTextResId() {
        return R.string.add_sign_to_comment_hint;
    }
}
