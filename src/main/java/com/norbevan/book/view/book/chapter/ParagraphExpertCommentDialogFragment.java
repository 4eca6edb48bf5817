/*
 * Shows a paragraph's expert comment in a dialog with a close button. The caller must pass the
 * paragraph through init before showing it, because onActivityCreated fills the text from that
 * paragraph. onCreateView inflates the layout and styles the dialog window; the listener that
 * dismisses the dialog is attached afterwards.
 */
package com.norbevan.book.view.book.chapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norbevan.book.R;
import com.norbevan.book.model.book.Paragraph;

public class ParagraphExpertCommentDialogFragment extends DialogFragment {

    private View closeImageView;
    private TextView expertCommentTextView;

    private Paragraph paragraph;
    private String sQuery;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.expert_comment_2_layout, container, false);
        getComponentsFromLayout(rootView);

        // Removes the title bar and makes the window background transparent, so only the layout's
        // own drawing shows. It then applies the dialog animation style.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the looked-up views exist; the paragraph must already be set
        // through init.
        updateComponents();
        addListeners();
    }

    public void init(Paragraph paragraph, String sQuery) {
        this.paragraph = paragraph;
        this.sQuery = sQuery;
    }

    private void getComponentsFromLayout(View rootView) {
        closeImageView = rootView.findViewById(R.id.closeImageView);
        expertCommentTextView = rootView.findViewById(R.id.expertCommentTextView);
    }

    private void updateComponents() {
        expertCommentTextView.setText(paragraph.getExpertComment());
    }

    private void addListeners() {
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
