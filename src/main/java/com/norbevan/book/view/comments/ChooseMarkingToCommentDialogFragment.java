/*
 * Specializes the shared code-picker dialog for markings: its grid is fed from the razmetka_codes
 * string array through the marking adapter, and its title and hint come from the marking string
 * resources.
 */
package com.norbevan.book.view.comments;

import com.norbevan.book.R;

public class ChooseMarkingToCommentDialogFragment extends ChooseResourceToCommentDialogFragment {

    @Override
    protected ChooseResourceToCommentListAdapter getAdapter() {
        return new ChooseMarkingToCommentListAdapter(getResources().getStringArray(R.array.razmetka_codes),
                getContext(),
                listener);
    }

    @Override
    protected int getHintTextResId() {
        return R.string.add_razmetka_to_comment_hint;
    }

    @Override
    protected int getScreenTitleResId() {
        return R.string.add_marking;
    }

}
