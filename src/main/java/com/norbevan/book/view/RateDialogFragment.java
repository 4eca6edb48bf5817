/*
 * Inflates the rating layout and attaches a click listener to each child of the stars container.
 * The child's position plus one is the rating passed to RateMeController once the dialog is
 * dismissed.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norbevan.book.R;
import com.norbevan.book.controller.RateMeController;

// the rate-the-app dialog: a tap on the n-th star rates the app with n stars
public class RateDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_dialog_layout, container, false);
        ViewGroup starsContainer = view.findViewById(R.id.starsContainer);
        for (int i = 0; i < starsContainer.getChildCount(); i++) {
            // Copied into an effectively final local so each lambda keeps its own value; the third
            // child (i = 2) rates 3.
            int stars = i + 1;
            starsContainer.getChildAt(i).setOnClickListener(v -> {
                dismiss();
                RateMeController.getInstance().rate(stars);
            });
        }
        return view;
    }
}
