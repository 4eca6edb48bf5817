/*
 * Renders the action bar under a paragraph: like and dislike counts with the user's vote, a
 * favorites bookmark, expert-comment and comments buttons, and a toggle for a separate
 * ParagraphOptionsView panel. Views are inflated and wired once at construction, but the listeners
 * read fields that only setData supplies, so setData must run before any interaction. setData
 * hands the paragraph to the options panel, then updateViewComponents decides whether the bar
 * shows at all and refreshes each group. Rating and favorites changes go through controllers whose
 * callbacks redraw the affected buttons and hide the activity's loader.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.util.Consumer;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.EntityRatingController;
import com.norbevan.book.controller.FavoritesController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.web.model.entity.EntityRateStatusWebData;

public class ParagraphActionsView extends FrameLayout {

    private Paragraph paragraph;
    private String searchQuery;

    /**
     * The current user's vote on the paragraph. setData resets it to NEUTRAL and each rating
     * result replaces it; it decides what a like or dislike tap sends.
     */
    private RateStatusEnum questionRateStatus;
    private EntityRatingController entityRatingController;
    private Button likeQuestionButton, dislikeQuestionButton;
    private View rateParagraphTotalContainer;

    private View rateParagraphInfoContainer;

    private ParagraphOptionsView optionsView;
    private ImageView showHideOptionsButton;
    private View showHideOptionsTextView;
    private ImageView pvAddRemoveQuestionToFavoritesButton;
    private ImageView pvShowExpertCommentButton, pvShowCommentsButton;

    /**
     * When true, the whole bar is hidden by updateViewComponents. A null rating controller or a
     * parent paragraph hides it too.
     */
    private boolean isDialog;
    /**
     * Chooses between the toggle for the separate options panel and the inline right-side
     * container; see updateRelativeToIsWithOptionsView.
     */
    private boolean isWithOptionsView;
    private MainActivity controller;
    /**
     * May be null; the comments button then does nothing.
     */
    private Consumer<Paragraph> watchCommentsListener;
    private View pvActionsRightContainer;

    public ParagraphActionsView(Context context) {
        this(context, null);
    }

    public ParagraphActionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParagraphActionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ParagraphView, defStyle, 0);
        a.recycle();

        init(context);
    }

    /**
     * Runs right after inflation. Each id must exist in paragraph_actions_view, because
     * addListeners attaches handlers to the buttons and the info container without null checks.
     */
    protected void getComponentsFromLayout() {
        rateParagraphTotalContainer = findViewById(R.id.pvRateParagraphTotalContainer);

        likeQuestionButton = findViewById(R.id.pvLikeQuestionButton);
        dislikeQuestionButton = findViewById(R.id.pvDislikeQuestionButton);
        rateParagraphInfoContainer = findViewById(R.id.pvRateParagraphInfoContainer);
        showHideOptionsButton = findViewById(R.id.pvShowHideOptionsButton);
        showHideOptionsTextView = findViewById(R.id.pvShowHideOptionsTextView);

        pvActionsRightContainer = findViewById(R.id.pvActionsRightContainer);
        pvAddRemoveQuestionToFavoritesButton = findViewById(R.id.pvAddRemoveQuestionToFavoritesButton);
        pvShowExpertCommentButton = findViewById(R.id.pvShowExpertCommentButton);
        pvShowCommentsButton = findViewById(R.id.pvShowCommentsButton);
    }

    private void init(Context context) {
        // Inflation must come before the lookup, and the lookup before addListeners, which
        // attaches handlers to the views found.
        inflate(context, R.layout.paragraph_actions_view, this);
        getComponentsFromLayout();

        addListeners();
    }

    public void setData(boolean isDialog, Paragraph paragraph, EntityRatingController entityRatingController, String searchQuery, MainActivity controller,
                        ParagraphOptionsView optionsView, boolean isWithOptionsView, Consumer<Paragraph> watchCommentsListener) {
        this.isDialog = isDialog;
        this.paragraph = paragraph;
        this.searchQuery = searchQuery;
        this.entityRatingController = entityRatingController;
        this.controller = controller;
        this.watchCommentsListener = watchCommentsListener;
        this.isWithOptionsView = isWithOptionsView;

        // Starts from no vote. If the controller has no rating data, the next tap sends LIKE or
        // DISLIKE instead of acting on a stale state.
        questionRateStatus = RateStatusEnum.NEUTRAL;

        // The options panel gets the same paragraph, query, activity and comments listener, so
        // both views act on the same data.
        optionsView.setData(paragraph, searchQuery, controller, watchCommentsListener);

        // Assigned before updateViewComponents, which reads optionsView.isShowed() through
        // updateOptionsComponents.
        this.optionsView = optionsView;

        updateViewComponents();
    }

    private void updateParagraphRateComponents() {
        // Looks up the cached rating for this paragraph's id; a null result hides the whole rating
        // block.
        updateParagraphRateComponents(entityRatingController.getEntityRateStatus(paragraph.getId()));
    }

    private void updateParagraphRateComponents(EntityRateStatusWebData entity) {
        if(entity == null)
            rateParagraphTotalContainer.setVisibility(GONE);
        else {
            rateParagraphTotalContainer.setVisibility(VISIBLE);

            likeQuestionButton.setText(entity.getLikes() + "");
            dislikeQuestionButton.setText(entity.getDislikes() + "");

            // The server's status integer is used as an ordinal into RateStatusEnum, so it must
            // lie within the enum's range or the array access throws.
            questionRateStatus = RateStatusEnum.values()[entity.getRateStatus()];
            // At most one icon is active: LIKE highlights like, DISLIKE highlights dislike, and
            // NEUTRAL shows both plain.
            switch (questionRateStatus) {
                case NEUTRAL:
                    likeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                    dislikeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                    break;

                case DISLIKE:
                    likeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                    dislikeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike_active, 0, 0, 0);
                    break;

                case LIKE:
                    likeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_active, 0, 0, 0);
                    dislikeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                    break;
            }
        }
    }

    private void sendNewRateStatusToServer(final RateStatusEnum rateStatus) {
        // The loader stays up while the request runs. The callback redraws counts and icons from
        // the returned entity, then hides the loader.
        controller.setLoaderVisibility(true);
        entityRatingController.sendNewRateStatusToServer(rateStatus, paragraph, getContext(), entity -> {
            updateParagraphRateComponents(entity);
            controller.setLoaderVisibility(false);
        });
    }

    private void dislikeQuestionButtonClicked() {
        // Tapping dislike toggles: a current DISLIKE sends NEUTRAL, otherwise DISLIKE is sent, so
        // from LIKE one tap moves straight to DISLIKE. Users who are not authorized get the login
        // prompt and nothing is sent.
        if(DataControllerHelper.getUser().isAuthorized())
            sendNewRateStatusToServer(questionRateStatus == RateStatusEnum.DISLIKE ? RateStatusEnum.NEUTRAL : RateStatusEnum.DISLIKE);
        else
            DialogController.getInstance().showNeedLoginMessage(this.getContext());
    }

    private void likeQuestionButtonClicked() {
        // Mirrors the dislike logic: LIKE becomes NEUTRAL, while NEUTRAL or DISLIKE becomes LIKE.
        if(DataControllerHelper.getUser().isAuthorized())
            sendNewRateStatusToServer(questionRateStatus == RateStatusEnum.LIKE ? RateStatusEnum.NEUTRAL : RateStatusEnum.LIKE);
        else
            DialogController.getInstance().showNeedLoginMessage(this.getContext());
    }

    private void addListeners() {

        likeQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeQuestionButtonClicked();
            }
        });

        dislikeQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislikeQuestionButtonClicked();
            }
        });

        rateParagraphInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogController.getInstance().showMessage(ParagraphActionsView.this.getContext(), R.string.rate_paragraph_details);
            }
        });

        showHideOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeOptionsPanelState();
            }
        });

        // Membership is read at tap time and the opposite state is requested, so a paragraph
        // already in favorites is removed. The bookmark icon is refreshed and the loader hidden
        // only in onSuccess.
        pvAddRemoveQuestionToFavoritesButton.setOnClickListener((View view) -> {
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
        });

        pvShowCommentsButton.setOnClickListener((View view) -> {
            if(watchCommentsListener != null)
                watchCommentsListener.accept(paragraph);
        });

        pvShowExpertCommentButton.setOnClickListener((View view) -> {
            // init must come before show, because the fragment reads the paragraph once its
            // activity is created.
            ParagraphExpertCommentDialogFragment expertCommentFragment = new ParagraphExpertCommentDialogFragment();
            expertCommentFragment.init(paragraph, searchQuery);
            expertCommentFragment.show(controller.getSupportFragmentManager(), "ParagraphExpertCommentDialogFragment");
        });
    }

    private void updateFavoritesComponents() {
        boolean contains = DataController.getInstance().isContains(DataProviderEnum.FAVORITES, paragraph);

        pvAddRemoveQuestionToFavoritesButton.setImageResource(contains ? R.drawable.ic_bookmark_active : R.drawable.ic_bookmark);
    }

    private void changeOptionsPanelState() {
        optionsView.changeOptionsPanelState();

        updateOptionsComponents();
    }

    private void updateOptionsComponents() {
        // The icon follows the panel: close while the options panel is showing, burger while it is
        // hidden.
        showHideOptionsButton.setImageResource(optionsView.isShowed() ? R.drawable.ic_green_close : R.drawable.ic_green_burger);
    }

    public void updateViewComponents() {
        // A hidden bar skips every refresh below, so its buttons keep whatever state they last
        // had.
        if(isDialog || entityRatingController == null || BookDataController.getInstance().isParent(paragraph)) {
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);

            updateOptionsComponents();

            updateParagraphRateComponents();

            updateRelativeToIsWithOptionsView();

            updateFavoritesComponents();
            updateExpertCommentComponents();
        }
    }

    private void updateExpertCommentComponents() {
        String expertComment = paragraph.getExpertComment();
        // A null or empty comment hides the button.
        boolean isNoEmptyExpertComment = expertComment != null && expertComment.length() > 0;
        pvShowExpertCommentButton.setVisibility(isNoEmptyExpertComment ? VISIBLE : GONE);
    }

    private void updateRelativeToIsWithOptionsView() {
        // With options, the info area and the panel toggle are shown, the right-side container is
        // hidden, and the panel itself is refreshed. Without options it is the reverse, and the
        // panel is left untouched.
        if(isWithOptionsView) {
            rateParagraphInfoContainer.setVisibility(VISIBLE);

            showHideOptionsButton.setVisibility(VISIBLE);
            showHideOptionsTextView.setVisibility(VISIBLE);
            pvActionsRightContainer.setVisibility(GONE);

            optionsView.updateViewComponents();
        }else {
            rateParagraphInfoContainer.setVisibility(GONE);

            showHideOptionsButton.setVisibility(GONE);
            showHideOptionsTextView.setVisibility(GONE);
            pvActionsRightContainer.setVisibility(VISIBLE);
        }
    }

}
