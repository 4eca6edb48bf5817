/*
 * Renders one comment (author, rich text, age, avatar, attached images, role labels and
 * like/dislike state) and handles its buttons. setData stores the comment, works out whether it
 * belongs to the current user and calls updateComponents, which rebuilds every view from the
 * comment object. Reply, edit and delete taps go to listeners set from outside. Like and dislike
 * taps are handled here: a new rate status is sent to the server, and on success the returned
 * counts are written into the same comment object before it is rendered again. Each constructor
 * inflates the layout and wires the click handlers before any data is set.
 */
package com.norbevan.book.view.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.UserTypeEnum;
import com.norbevan.book.model.listener.OnEventListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.FullscreenImageDialog;
import com.norbevan.book.view.editor.RichTextView;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.RateCommentResponseWebData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentItemView extends FrameLayout {

    private TextView nameTextView;
    private RichTextView contentTextView;
    private TextView timeTextView;
    private TextView userTypeTextView;
    /**
     * Set by setData and read by updateComponents and the rating handlers, so setData has to run
     * before those do; the rating callback changes this object in place.
     */
    private CommentObject commentObject;
    private CircleImageView avatarCircleImageView;
    private TextView replyToCommentButton;
    private OnEventListener replyListener;
    private LinearLayout imagesContainer;
    private View imagesScrollView;
    private View editCommentButton;
    private OnEventListener editListener;
    private ImageView likeButton;
    private ImageView dislikeButton;
    private TextView likeCountTextView;
    private TextView dislikeCountTextView;
    /**
     * True only when the comment's user id equals the current user's id and is positive. It
     * decides whether reply or edit and delete are shown, and it blocks rating one's own comment.
     */
    private boolean isMyComment;
    private TextView likeResultTextView;
    private View separatorView;
    private View answerContainer;
    private TextView parentCommentNameTextView;
    private TextView userTypeForAnswerTextView;
    private View moderatorLabelForAnswer;
    private TextView moderatorLabel;
    private View deleteCircleButton;
    private OnEventListener deleteListener;

    public CommentItemView(Context context) {
        super(context);
        setup(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        // Inflates into this FrameLayout itself, then looks up its children and wires the
        // handlers; addListeners depends on the fields that getComponentsFromLayout fills, so the
        // order matters.
        inflate(context, R.layout.comment_item_view, this);

        getComponentsFromLayout();

        addListeners();
    }

    private void addListeners() {
        replyToCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    // Passes null, so the listener gets no comment data from this call.
                    replyListener.onEvent(null);
                }
            }
        });

        editCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onEvent(null);
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not authorized get the login prompt instead of a request, and a
                // user's own comment only produces a toast.
                if (DataControllerHelper.getUser().isAuthorized()) {
                    if (isMyComment) {
                        Toast.makeText(getContext(), R.string.сant_rate_your_comment, Toast.LENGTH_SHORT).show();
                    } else {
                        RateStatusEnum rateStatus = commentObject.getRateStatus();
                        // Toggle: tapping like on a comment that is already liked clears it to
                        // NEUTRAL; from NEUTRAL or DISLIKE it becomes LIKE.
                        RateStatusEnum newRateStatus = rateStatus == RateStatusEnum.LIKE ? RateStatusEnum.NEUTRAL : RateStatusEnum.LIKE;
                        sendNewRateStatusToServer(newRateStatus);
                    }
                } else {
                    DialogController.getInstance().showNeedLoginMessage(getContext());
                }
            }
        });

        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataControllerHelper.getUser().isAuthorized()) {
                    if (isMyComment) {
                        Toast.makeText(getContext(), R.string.сant_rate_your_comment, Toast.LENGTH_SHORT).show();
                    } else {
                        RateStatusEnum rateStatus = commentObject.getRateStatus();
                        // Mirror of the like toggle: DISLIKE goes to NEUTRAL, while LIKE or
                        // NEUTRAL goes to DISLIKE.
                        RateStatusEnum newRateStatus = rateStatus == RateStatusEnum.DISLIKE ? RateStatusEnum.NEUTRAL : RateStatusEnum.DISLIKE;
                        sendNewRateStatusToServer(newRateStatus);
                    }
                } else {
                    DialogController.getInstance().showNeedLoginMessage(getContext());
                }
            }
        });

        deleteCircleButton.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onEvent(null);
            }
        });
    }

    private void sendNewRateStatusToServer(RateStatusEnum newRateStatus) {
        // Shows the global loader, posts the rating asynchronously and hides the loader in both
        // callbacks. Local state changes only after an error-free answer, so the buttons keep the
        // old status until then.
        MainActivity.getInstance().setLoaderVisibility(true);

        User user = DataControllerHelper.getUser();
        int userId = user.getId();
        String deviceId = user.getDeviceId();
        int commentId = commentObject.getId();

        WebManager.getInstance().rateComment(userId, deviceId, newRateStatus, commentId)
                .enqueue(new Callback<RateCommentResponseWebData>() {
                    @Override
                    public void onResponse(Call<RateCommentResponseWebData> call, Response<RateCommentResponseWebData> response) {
                        MainActivity.getInstance().setLoaderVisibility(false);
                        // Retrofit returns a null body for non-success HTTP codes, and those are
                        // reported the same way as a lost connection.
                        RateCommentResponseWebData data = response.body();

                        if (data == null) {
                            Toast.makeText(getContext(),
                                    R.string.check_internet_connection,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The counts are taken from the response instead of being adjusted here,
                        // and updateComponents redraws the icons and numbers from the updated
                        // object.
                        if (data.getError() == null) {
                            commentObject.setRateStatus(newRateStatus);
                            commentObject.setLikesCount(data.getLikes());
                            commentObject.setDislikesCount(data.getDislikes());
                            updateComponents();
                        } else {
                            Toast.makeText(getContext(),
                                    R.string.check_internet_connection,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RateCommentResponseWebData> call, Throwable t) {
                        MainActivity.getInstance().setLoaderVisibility(false);
                        Toast.makeText(getContext(),
                                R.string.check_internet_connection,
                                Toast.LENGTH_SHORT).show();
                        t.printStackTrace();
                    }
                });
    }

    private void getComponentsFromLayout() {
        nameTextView = findViewById(R.id.nameTextView);
        timeTextView = findViewById(R.id.timeTextView);
        moderatorLabel = findViewById(R.id.moderatorLabel);
        contentTextView = findViewById(R.id.contentTextView);
        likeCountTextView = findViewById(R.id.likeCountTextView);
        dislikeCountTextView = findViewById(R.id.dislikeCountTextView);
        likeResultTextView = findViewById(R.id.likeResultTextView);
        userTypeTextView = findViewById(R.id.userTypeTextView);
        avatarCircleImageView = findViewById(R.id.avatarCircleImageView);
        replyToCommentButton = findViewById(R.id.replyToCommentButton);
        imagesScrollView = findViewById(R.id.imagesScrollView);
        imagesContainer = findViewById(R.id.imagesContainer);
        editCommentButton = findViewById(R.id.editCommentButton);
        likeButton = findViewById(R.id.likeButton);
        dislikeButton = findViewById(R.id.dislikeButton);
        separatorView = findViewById(R.id.separatorView);
        answerContainer = findViewById(R.id.answerContainer);
        parentCommentNameTextView = findViewById(R.id.parentCommentNameTextView);
        userTypeForAnswerTextView = findViewById(R.id.userTypeForAnswerTextView);
        moderatorLabelForAnswer = findViewById(R.id.moderatorLabelForAnswer);
        deleteCircleButton = findViewById(R.id.deleteCircleButton);
    }

    private void updateComponents() {
        nameTextView.setText(commentObject.getName());

        // A new controller is created on each render; it formats the rich text, the relative time
        // and the colour for the like result.
        CommentsController controller = new CommentsController();

        contentTextView.setText(controller.createRichText(commentObject));

        timeTextView.setText(controller.getTimeAgoString(commentObject));

        Picasso.get().load(commentObject.getAvatarUrl()).into(avatarCircleImageView);
        ViewGroup.LayoutParams layoutParams = avatarCircleImageView.getLayoutParams();
        // Replies get a 28dp avatar and top-level comments a 36dp one; width and height are set
        // together to keep it square.
        layoutParams.height = layoutParams.width = Tools.fromDPToPX(commentObject.isHasParent() ? 28 : 36);
        avatarCircleImageView.setLayoutParams(layoutParams);

        List<String> images = commentObject.getImages();
        // A null list and an empty list both hide the strip. Old thumbnails are removed only when
        // new ones are added, because a hidden strip does not show them.
        if (images != null && images.size() > 0) {
            imagesContainer.removeAllViews();
            int i = 0;
            for (String imageUrl : images) {
                ImageView imageView = new ImageView(getContext());
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Every image except the first gets a 10dp left gap, so three images get left
                // margins of 0, 10dp and 10dp.
                layoutParam.setMargins(i == 0 ? 0 : Tools.fromDPToPX(10), 0, 0, 0);
                imageView.setLayoutParams(layoutParam);
                imageView.setAdjustViewBounds(true);
                imageView.setBackgroundResource(R.drawable.subsidiary_5_round_background_2);
                imageView.setClipToOutline(true);
                Picasso.get().load(imageUrl).into(imageView);
                imagesContainer.addView(imageView);

                // Each thumbnail opens its own ImageView full screen.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FullscreenImageDialog(getContext()).show(imageView);
                    }
                });
                i++;
            }
            imagesScrollView.setVisibility(View.VISIBLE);
        } else {
            imagesScrollView.setVisibility(View.GONE);
        }

        // Own comments offer edit and delete but no reply; everyone else's comments offer only
        // reply.
        replyToCommentButton.setVisibility(isMyComment ? GONE : VISIBLE);
        editCommentButton.setVisibility(isMyComment ? VISIBLE : GONE);
        deleteCircleButton.setVisibility(isMyComment ? VISIBLE : GONE);
        RateStatusEnum rateStatus = commentObject.getRateStatus();
        likeButton.setImageResource(rateStatus == RateStatusEnum.LIKE ? R.drawable.ic_like_active : R.drawable.ic_like);
        dislikeButton.setImageResource(rateStatus == RateStatusEnum.DISLIKE ? R.drawable.ic_dislike_active : R.drawable.ic_dislike);
        likeCountTextView.setText(commentObject.getLikesCount() + "");
        dislikeCountTextView.setText(commentObject.getDislikesCount() + "");
        // Net score: it is shown as an absolute value while the background shows the sign. For
        // example, -3 shows 3 on the red circle, and 0 uses the neutral circle.
        int likeResult = commentObject.getLikeResult();
        likeResultTextView.setTextColor(controller.getColorForLikeResult(likeResult, getContext()));
        likeResultTextView.setText(Math.abs(likeResult) + "");
        likeResultTextView.setBackgroundResource(likeResult == 0 ? R.drawable.circle_button_2 :
                likeResult > 0 ? R.drawable.circle_green :
                        R.drawable.circle_red);

        separatorView.setVisibility(commentObject.isHasParent() ? GONE : VISIBLE);

        // All four role labels are hidden first, so a view that switches between a reply and a
        // top-level comment never keeps the other layout's label visible.
        userTypeForAnswerTextView.setVisibility(GONE);
        userTypeTextView.setVisibility(GONE);
        moderatorLabel.setVisibility(GONE);
        moderatorLabelForAnswer.setVisibility(GONE);
        // Replies show the parent's author and use the role and moderated labels in the answer
        // row; top-level comments use the labels in the header.
        if (commentObject.isHasParent()) {
            answerContainer.setVisibility(VISIBLE);
            // Needs getParentComment to be non-null whenever isHasParent is true.
            parentCommentNameTextView.setText(commentObject.getParentComment().getName());
            updateUserTypeTextView(userTypeForAnswerTextView);

            moderatorLabelForAnswer.setVisibility(commentObject.isModerated() ? VISIBLE : GONE);
        } else {
            answerContainer.setVisibility(GONE);
            updateUserTypeTextView(userTypeTextView);

            moderatorLabel.setVisibility(commentObject.isModerated() ? VISIBLE : GONE);
        }
    }

    /**
     * DEFAULT users get no label. TEACHER gets the teacher text in the themed additional_1 colour,
     * and any other type gets the moderator text in the primary colour.
     */
    private void updateUserTypeTextView(TextView userTypeTextView) {
        if (commentObject.getUserType() == UserTypeEnum.DEFAULT) {
            userTypeTextView.setVisibility(GONE);
        } else {
            userTypeTextView.setVisibility(VISIBLE);
            if (commentObject.getUserType() == UserTypeEnum.TEACHER) {
                userTypeTextView.setTextColor(Tools.getColorFromAttr(getContext(), R.attr.additional_1));
                userTypeTextView.setText(getResources().getString(R.string.teacher));
            } else {
                userTypeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                userTypeTextView.setText(getResources().getString(R.string.moderator));
            }
        }
    }

    public void setReplyListener(OnEventListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setEditListener(OnEventListener editListener) {
        this.editListener = editListener;
    }

    public void setDeleteListener(OnEventListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Renders immediately. The listeners are read at tap time, so they can be set before or after
     * this call.
     */
    public void setData(CommentObject commentObject) {
        this.commentObject = commentObject;
        // The positive-id check means an anonymous user with id 0 never owns a comment whose user
        // id is 0.
        this.isMyComment = commentObject.getUserId() == DataControllerHelper.getUser().getId() && commentObject.getUserId() > 0;
        updateComponents();
    }

    public void setOnLinkClickInTextListener(OnEventListener listener) {
        contentTextView.setOnLinkClickListener(listener);
    }


}
