/*
 * Shows a CommentsView inside a Material bottom sheet sized from a height the caller supplies. The
 * caller first calls setData and, if needed, the listener setters, and then shows the fragment.
 * onViewCreated passes the entity to the view, forwards link clicks to the Consumer, asks the view
 * to display the chosen comment and registers the dialog with NavigationController. onCreateDialog
 * adds a show listener that sets the peek height and the create-button margin from the supplied
 * height. It also adds a slide callback that shrinks that margin as the sheet expands. Only the
 * entity id, entity type and height are written to the saved-instance bundle.
 */
package com.norbevan.book.view.comments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norbevan.book.R;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.listener.OnEventListener;

public class CommentsDialogFragment extends BottomSheetDialogFragment {


    /**
     * Base for all sizing in setupRatio. The peek height and minimum content height are 75% of it,
     * and the button's resting bottom margin is 25%.
     */
    private int parentFragmentHeight;
    /**
     * Fetched in setupRatio once the sheet is shown. onSlide then edits bottomMargin and reapplies
     * these same params to the container.
     */
    private LinearLayout.LayoutParams createCommentButtonContainerLayoutParams;
    /**
     * Margin used while the sheet sits at its peek height, and the value onSlide scales down from.
     */
    private int createCommentButtonDefaultBottomMarginInPx;
    private View createCommentButtonContainer;
    private CommentsView.OnCloseListener onCloseListener;
    private Consumer<String> onLinkClickInTextListener;
    private CommentObject commentObjectToShow;
    private String entityId;
    private EntityTypeEnum entityType;
    private CommentsView commentsView;
    /**
     * Bundle keys shared by onSaveInstanceState and onViewCreated, so both sides must use the same
     * strings.
     */
    private String ENTITY_ID_KEY = "ENTITY_ID_KEY";
    private String ENTITY_TYPE_KEY = "ENTITY_TYPE_KEY";
    private String PARENT_FRAGMENT_HEIGHT_KEY = "PARENT_FRAGMENT_HEIGHT_KEY";


    public static final String TAG = "CommentsDialogFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.comments_dialog, null);
        // Kept so onViewCreated can configure the view after inflation.
        commentsView = view.findViewById(R.id.commentsView);
        return view;
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation the fields set by setData start empty, so they are read back from the
        // bundle. The entity type was stored as its ordinal and is mapped back through values().
        if (savedInstanceState != null) {
            entityId = savedInstanceState.getString(ENTITY_ID_KEY);
            entityType = EntityTypeEnum.values()[savedInstanceState.getInt(ENTITY_TYPE_KEY)];
            parentFragmentHeight = savedInstanceState.getInt(PARENT_FRAGMENT_HEIGHT_KEY);
        }
        // The view ignores a call with an unchanged id, so showing again for the same entity does
        // not force a reload.
        commentsView.setEntityData(entityId, entityType);

        // Adapts the view's OnEventListener to the Consumer. The null check means a link listener
        // is optional.
        commentsView.setOnLinkClickInTextListener(new OnEventListener<String>() {
            @Override
            public void onEvent(final String param) {
                if (onLinkClickInTextListener != null) {
                    onLinkClickInTextListener.accept(param);
                }
            }
        });

        // A null commentObjectToShow means no comment is scrolled to and no replies are left
        // unhidden.
        commentsView.show(commentObjectToShow);
        // Paired with removeDialog in onCancel.
        NavigationController.getInstance().addDialog(this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The bottom-sheet frame and the button container can only be found once the dialog is
        // showing, so sizing waits for the show event.
        dialog.setOnShowListener(dialogInterface -> {
            final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            setupRatio(bottomSheetDialog);
        });

        final BottomSheetBehavior bottomSheetBehavior = dialog.getBehavior();
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View view, final int newState) {
            }

            @Override
            public void onSlide(@NonNull final View view, final float slideOffset) {
                // slideOffset goes from 0 at the peek height to 1 when fully expanded, and is
                // negative while sliding toward hidden. For example, with a default of 500 px and
                // an offset of 0.4, the margin becomes 300; at 1 it becomes 0. Negative offsets
                // keep the full default.
                if (slideOffset > 0) {
                    createCommentButtonContainerLayoutParams.bottomMargin = (int) (createCommentButtonDefaultBottomMarginInPx * (1 - slideOffset));
                } else {
                    createCommentButtonContainerLayoutParams.bottomMargin = createCommentButtonDefaultBottomMarginInPx;
                }
                createCommentButtonContainer.setLayoutParams(createCommentButtonContainerLayoutParams);
            }
        });

        return dialog;
    }

    /**
     * Sets the peek height, the button margin and the content minimum height, all as fractions of
     * parentFragmentHeight.
     */
    private void setupRatio(final BottomSheetDialog bottomSheetDialog) {
        final FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

        // If the sheet frame is not found, none of the sizing is applied.
        if (bottomSheet == null) {
            return;
        }

        createCommentButtonContainer = bottomSheetDialog.findViewById(R.id.createCommentButtonContainer);
        createCommentButtonContainerLayoutParams = (LinearLayout.LayoutParams) createCommentButtonContainer.getLayoutParams();

        final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // For example, a height of 2000 gives a peek of 1500 here and a button margin of 500
        // below.
        final int height = (int) (parentFragmentHeight * 0.75);
        behavior.setPeekHeight(height);

        createCommentButtonDefaultBottomMarginInPx = (int) (parentFragmentHeight * 0.25);
        createCommentButtonContainerLayoutParams.bottomMargin = createCommentButtonDefaultBottomMarginInPx;
        createCommentButtonContainer.setLayoutParams(createCommentButtonContainerLayoutParams);

        // Makes the content at least as tall as the peek height, so the collapsed sheet is filled.
        bottomSheetDialog
                .findViewById(R.id.commentsViewMainContainer)
                .setMinimumHeight((int) (parentFragmentHeight * 0.75));

    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        outState.putString(ENTITY_ID_KEY, entityId);
        // Stored as an ordinal so it fits in an int. onViewCreated reverses this through
        // EntityTypeEnum.values().
        outState.putInt(ENTITY_TYPE_KEY, entityType.ordinal());
        outState.putInt(PARENT_FRAGMENT_HEIGHT_KEY, parentFragmentHeight);
        super.onSaveInstanceState(outState);
    }

    /**
     * Must run before the view is created, because onViewCreated reads these fields unless a saved
     * bundle replaces the first three.
     */
    public void setData(final String entityId, final EntityTypeEnum entityType,
                        final CommentObject commentObjectToShow, final int parentFragmentHeight) {
        this.entityId = entityId;
        this.entityType = entityType;
        this.commentObjectToShow = commentObjectToShow;
        this.parentFragmentHeight = parentFragmentHeight;
    }

    /**
     * Runs when the dialog is cancelled, such as by back or an outside tap. It notifies the close
     * listener if one is set and unregisters from NavigationController.
     */
    @Override
    public void onCancel(@NonNull final DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCloseListener != null) {
            onCloseListener.onClosed();
        }
        NavigationController.getInstance().removeDialog(this);
    }


    public void setOnCloseListener(final CommentsView.OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnLinkClickInTextListener(final Consumer<String> onLinkClickInTextListener) {
        this.onLinkClickInTextListener = onLinkClickInTextListener;
    }
}
