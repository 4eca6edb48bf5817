/*
 * A collapsible panel of paragraph options: a comment count whose button opens the comments, an
 * expert-comment button shown only when a comment exists, and a favorites toggle with icon and
 * label. It starts hidden. ParagraphActionsView fills it through setData and flips it through
 * changeOptionsPanelState. Every refresh goes through updateViewComponents, which also sets the
 * panel's own visibility. Taps depend on the paragraph, activity and listener passed to setData.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.FavoritesController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;

public class ParagraphOptionsView extends FrameLayout {

    private Paragraph paragraph;

    /**
     * Starts false, so the panel stays GONE until the first toggle.
     */
    private boolean isShowed = false;

    protected View showCommentsButton;
    protected View showExpertCommentButton;
    private View addRemoveQuestionToFavoritesButton;
    private TextView addRemoveQuestionToFavoritesButtonTextView;

    protected TextView paragraphCommentsCountTextView;
    private ImageView questionFavoritesStatusImageView;

    private MainActivity controller;
    private String searchQuery;
    private Consumer<Paragraph> watchCommentsListener;

    public ParagraphOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ParagraphView, defStyle, 0);
        a.recycle();

        init(context);
    }

    public ParagraphOptionsView(Context context) {
        this(context, null);
    }

    public ParagraphOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The ids must exist in paragraph_options_view, because addListeners attaches handlers to the
     * three buttons directly.
     */
    protected void getComponentsFromLayout() {
        paragraphCommentsCountTextView = findViewById(R.id.pvParagraphCommentsCountTextView);
        showCommentsButton = findViewById(R.id.pvShowCommentsButton);
        showExpertCommentButton = findViewById(R.id.pvShowExpertCommentButton);

        addRemoveQuestionToFavoritesButton = findViewById(R.id.pvAddRemoveQuestionToFavoritesButton);

        questionFavoritesStatusImageView = findViewById(R.id.pvQuestionFavoritesStatusImageView);
        addRemoveQuestionToFavoritesButtonTextView = findViewById(R.id.pvAddRemoveQuestionToFavoritesButtonTextView);

    }

    private void init(Context context) {
        inflate(context, R.layout.paragraph_options_view, this);
        getComponentsFromLayout();

        addListeners();
    }

    public void setData(Paragraph paragraph, String searchQuery, MainActivity controller, Consumer<Paragraph> watchCommentsListener) {
        this.paragraph = paragraph;
        this.searchQuery = searchQuery;
        this.controller = controller;
        this.watchCommentsListener = watchCommentsListener;

        // Rendering here also reapplies the current shown or hidden state.
        updateViewComponents();
    }

    private void updateFavoritesComponents() {
        boolean contains = DataController.getInstance().isContains(DataProviderEnum.FAVORITES, paragraph);
        // Icon and label switch together. A paragraph in favorites gets the active bookmark and
        // the remove text; otherwise it gets the plain bookmark and the save text.
        questionFavoritesStatusImageView.setImageResource(contains ? R.drawable.ic_bookmark_active : R.drawable.ic_bookmark);
        addRemoveQuestionToFavoritesButtonTextView.setText(contains ? R.string.remove_from_favorites : R.string.save);
    }

    private void addListeners() {
        // With no listener set, the tap is ignored.
        showCommentsButton.setOnClickListener((View view) -> {
            if(watchCommentsListener != null)
                watchCommentsListener.accept(paragraph);

        });

        showExpertCommentButton.setOnClickListener((View view) -> {
            ParagraphExpertCommentDialogFragment expertCommentFragment = new ParagraphExpertCommentDialogFragment();
            expertCommentFragment.init(paragraph, searchQuery);
            expertCommentFragment.show(controller.getSupportFragmentManager(), "ParagraphExpertCommentDialogFragment");
        });

        addRemoveQuestionToFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same toggle as in the actions bar: membership is read at tap time and the
                // opposite is requested. onSuccess refreshes the icon and label, then hides the
                // loader.
                controller.setLoaderVisibility(true);

                boolean contains = DataController.getInstance().isContains(DataProviderEnum.FAVORITES, paragraph);
                FavoritesController favoritesController = new FavoritesController();

                favoritesController.changeStatus(DataProviderEnum.FAVORITES, paragraph, !contains, true, new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object result) {
                        updateFavoritesComponents();

                        controller.setLoaderVisibility(false);
                    }


                });
            }
        });
    }

    public void changeOptionsPanelState() {
        // Each call flips visibility, so two calls return to the starting state; the content is
        // refreshed either way.
        isShowed = !isShowed;

        updateViewComponents();
    }

    public void updateViewComponents() {
        // Visibility is set first, but the content below is updated even while hidden, so the
        // panel is current when it is next opened.
        setVisibility(isShowed ? VISIBLE : GONE);

        // The comment count is passed as the format argument of the users_comments_with_amount
        // string resource.
        paragraphCommentsCountTextView.setText(getContext().getString(R.string.users_comments_with_amount, paragraph.getCommentsCount()));

        String expertComment = paragraph.getExpertComment();
        // A null or empty expert comment hides its button.
        boolean isNoEmptyExpertComment = expertComment != null && expertComment.length() > 0;
        showExpertCommentButton.setVisibility(isNoEmptyExpertComment ? VISIBLE : GONE);

        updateFavoritesComponents();
    }

    public boolean isShowed() {
        return isShowed;
    }
}
