/*
 * Loads the comments of one entity over the network and lays out each thread as indented
 * CommentItemViews in a scroll view. show triggers loadData only when the data is not already
 * loaded for the current entity. DataCallback converts the response through CommentsController and
 * calls updateComments. updateComments sorts by likes or by update time, as chosen in the segment
 * control, rebuilds every view through the recursive addToView, then scrolls to the requested
 * comment or to the top. From the fourth view of a top-level thread onward, views go into a hidden
 * container behind a ShowMoreCommentsView, unless a comment to show is set. Writing, editing and
 * deleting open dialogs whose success calls reloadData.
 */
package com.norbevan.book.view.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.listener.OnEventListener;
import com.norbevan.book.model.listener.OnPropertyChangeListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.SegmentView;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.CommentWebData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsView extends FrameLayout {

    private ProgressBar progressView;
    private SegmentView segmentView;
    private LinearLayout commentsContainer;
    private TextView createCommentButton;
    private TextView infoLabel;
    private View createCommentButtonContainer;
    private LinearLayout hiddenCommentsContainer;
    /**
     * Null until the first response. updateComments sorts this list in place, so switching the
     * sort order needs no refetch.
     */
    private List<CommentObject> comments;
    /**
     * While non-null, addToView hides no replies and marks the matching view as the scroll target.
     * It is cleared after that scroll.
     */
    private CommentObject commentToShow;
    /**
     * Position of the current view within its top-level thread, with the root at 0. After a thread
     * is added it equals the number of views in that thread.
     */
    private int answerIndex;
    /**
     * Written by addToView when the fourth view of a thread is added, and reset to 0 for each new
     * thread.
     */
    private int showMoreCommentsLevel;
    /**
     * Upper bound on the left indentation of reply views, recomputed on each updateComments.
     */
    private int maxCommentViewLeftMargin;
    /**
     * Guards show from refetching. It becomes true only after a response has been laid out, and is
     * reset by loadData, setEntityData and reloadData.
     */
    private boolean isDataLoaded = false;
    /**
     * True when the segment control is at index 0: most likes first. Otherwise the newest update
     * comes first.
     */
    private boolean isSortByPopularity = true;
    /**
     * View of commentToShow, found during addToView and consumed by the deferred scroll in
     * updateComments.
     */
    private View toScrollCommentView;
    private ScrollView commentsScrollContainer;
    private String entityId;
    private EntityTypeEnum entityType;
    private OnEventListener<String> onLinkClickInTextListener;
    private OnCloseListener onCloseListener;
    private View topContainer;

    /**
     * Callback type that CommentsDialogFragment accepts in its own setOnCloseListener.
     */
    public interface OnCloseListener {
        void onClosed();
    }

    public CommentsView(@NonNull final Context context) {
        super(context);
        setup(context);
    }

    public CommentsView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CommentsView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Shared by all three constructors: inflate the layout into this frame, cache its children,
     * then wire listeners. Listeners need the cached views, so this order matters.
     */
    private void setup(@NonNull final Context context) {
        inflate(context, R.layout.comments_view, this);
        getComponentsFromLayout();
        addListeners();
    }

    private void getComponentsFromLayout() {
        progressView = findViewById(R.id.progressView);
        commentsContainer = findViewById(R.id.commentsContainer);
        infoLabel = findViewById(R.id.infoLabel);
        segmentView = findViewById(R.id.segmentView);
        createCommentButton = findViewById(R.id.createCommentButton);
        createCommentButtonContainer = findViewById(R.id.createCommentButtonContainer);
        commentsScrollContainer = findViewById(R.id.commentsScrollContainer);
        topContainer = findViewById(R.id.topContainer);
    }

    public void setOnCloseListener(final OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    private void addListeners() {
        // Only re-sorts and rebuilds the loaded list. No network call is made.
        segmentView.setOnStateChangedListener(value -> {
            isSortByPopularity = value.intValue() == 0;
            updateComments();
        });

        createCommentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null parent makes the new comment top-level rather than a reply.
                createCommentClicked(null);
            }
        });
    }

    private void createCommentClicked(final CommentObject commentObject) {
        // Only authorized users get the write dialog; others see the need-login message.
        if (DataControllerHelper.getUser().isAuthorized()) {
            final WriteCommentDialogFragment fragment = new WriteCommentDialogFragment();
            // On success the list is refetched so the new comment appears.
            fragment.init(commentObject, entityId, entityType, new OnPropertyChangeListener<Boolean>() {
                @Override
                public void onChanged(final Boolean isSuccess) {
                    if (isSuccess) {
                        reloadData();
                    }
                }
            });
            fragment.show(MainActivity.getInstance().getSupportFragmentManager(), WriteCommentDialogFragment.class.toString());
        } else {
            DialogController.getInstance().showNeedLoginMessage(getContext());
        }
    }


    /**
     * Same flow as writing, but opens the dialog in edit mode, with no authorization check here.
     */
    private void editCommentClicked(final CommentObject commentObject) {
        final WriteCommentDialogFragment fragment = new WriteCommentDialogFragment();
        fragment.initForEdit(commentObject, entityId, entityType, new OnPropertyChangeListener<Boolean>() {
            @Override
            public void onChanged(final Boolean isSuccess) {
                if (isSuccess) {
                    reloadData();
                }
            }
        });
        fragment.show(MainActivity.getInstance().getSupportFragmentManager(), WriteCommentDialogFragment.class.toString());
    }

    /**
     * commentToShow is stored before any load so addToView can see it. If data is already loaded,
     * nothing is refetched or rebuilt, so the new target only takes effect on the next
     * updateComments.
     */
    public void show(final CommentObject commentObjectToShow) {
        this.commentToShow = commentObjectToShow;
        setVisibility(VISIBLE);
        if (!isDataLoaded) {
            loadData();
        }
    }

    /**
     * Resets the UI to a loading state: clears the list, disables the create button and shows the
     * spinner. DataCallback finishes the job.
     */
    private void loadData() {
        isDataLoaded = false;
        commentsContainer.removeAllViews();
        setCreateCommentButtonEnabled(false);
        infoLabel.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        final Call<List<CommentWebData>> dataCall = WebManager.getInstance().getEntityCommentsById(entityId, entityType);
        dataCall.enqueue(new DataCallback());
    }

    private void setCreateCommentButtonEnabled(final boolean enabled) {
        createCommentButton.setEnabled(enabled);
        // A disabled button shows its container at 25% opacity.
        createCommentButtonContainer.setAlpha(enabled ? 1f : 0.25f);
    }

    private void updateComments() {
        setupMaxCommentViewLeftMargin();

        // Stops any ongoing scroll and resets the position before the old views are removed.
        commentsScrollContainer.stopNestedScroll();
        commentsScrollContainer.scrollTo(0, 0);
        commentsContainer.removeAllViews();
        // An empty list shows the no-comments label. The create button is still enabled below.
        if (comments.size() == 0) {
            infoLabel.setText(getResources().getString(R.string.no_comments));
            infoLabel.setVisibility(VISIBLE);
        } else {
            final CommentsController commentsController = new CommentsController();
            Collections.sort(comments, new Comparator<CommentObject>() {
                @Override
                public int compare(final CommentObject o1, final CommentObject o2) {
                    // Descending order in both modes. For example, like results 7 and 3 return 3 −
                    // 7 = −4, so the 7 sorts first. In date mode, the difference in update seconds
                    // is cast to int.
                    if (isSortByPopularity) {
                        return o2.getLikeResult() - o1.getLikeResult();
                    }
                    return (int) (commentsController.getUpdateAtInSeconds(o2) - commentsController.getUpdateAtInSeconds(o1));
                }

            });

            // Each top-level call also resets this, so every thread counts from 0.
            answerIndex = 0;
            for (final CommentObject commentObject : comments) {
                addToView(commentObject, 0);
            }

            topContainer.setVisibility(VISIBLE);

            // A view's top position is known only after layout, so the scroll is posted to run
            // afterwards. Clearing commentToShow lets later rebuilds hide replies again.
            if (toScrollCommentView != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        commentsScrollContainer.scrollTo(0, toScrollCommentView.getTop());
                        commentToShow = null;
                        toScrollCommentView = null;
                    }
                });
            } else {
                // With no target, the list is scrolled to the top once more after a 125 ms delay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentsScrollContainer.scrollTo(0, 0);
                    }
                }, 125);
            }

        }
        setCreateCommentButtonEnabled(true);
    }

    private void setupMaxCommentViewLeftMargin() {
        // Caps the indentation at the screen width minus 300 dp. This stops deeply nested replies
        // from being pushed past that point.
        maxCommentViewLeftMargin = MainActivity.SCREEN_WIDTH - Tools.fromDPToPX(300);
    }

    /**
     * Adds a comment and then, depth-first, all its answers in pre-order. answerIndex and
     * hiddenCommentsContainer are shared across the recursion for one thread.
     */
    private void addToView(final CommentObject commentObject, final int answerLevel) {

        // A top-level comment starts a new thread, so its counters and hidden container start
        // fresh.
        if (answerLevel == 0) {
            answerIndex = 0;
            showMoreCommentsLevel = 0;
            hiddenCommentsContainer = null;
        }

        final CommentItemView commentView = new CommentItemView(getContext());
        commentView.setData(commentObject);
        // These listeners act on the captured commentObject of this item, not on the event
        // parameter.
        commentView.setReplyListener(new OnEventListener<CommentObject>() {
            @Override
            public void onEvent(final CommentObject param) {
                createCommentClicked(commentObject);
            }
        });

        commentView.setEditListener(new OnEventListener<CommentObject>() {
            @Override
            public void onEvent(final CommentObject param) {
                editCommentClicked(commentObject);
            }
        });

        commentView.setDeleteListener(new OnEventListener<CommentObject>() {
            @Override
            public void onEvent(final CommentObject param) {
                deleteCommentClicked(commentObject);
            }
        });

        commentView.setOnLinkClickInTextListener(onLinkClickInTextListener);

        final LinearLayout.LayoutParams boxLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin is 20 dp per level, capped. For example, level 3 gives 60 dp unless the
        // cap is lower. Top-level comments always get a top margin of 0, because answerIndex was
        // just reset; replies get 10 dp.
        boxLayoutParams.setMargins(Math.min(Tools.fromDPToPX(20) * answerLevel, maxCommentViewLeftMargin),
                answerLevel == 0 && answerIndex == 0 ? 0 : Tools.fromDPToPX(10), 0, 0);


        // Beyond the first three comments of a thread, answers go into a collapsed container
        if (answerIndex >= 3 && commentToShow == null) {

            // Index 3 is the first view to be hidden in a thread.
            if (answerIndex == 3) {
                showMoreCommentsLevel = answerLevel - 1;
            }

            // Created lazily, once per thread and hidden. It is added to commentsContainer right
            // after the visible views, so all later views of the thread stack inside it.
            if (hiddenCommentsContainer == null) {
                hiddenCommentsContainer = new LinearLayout(getContext());
                hiddenCommentsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                hiddenCommentsContainer.setOrientation(LinearLayout.VERTICAL);
                hiddenCommentsContainer.setVisibility(GONE);
                commentsContainer.addView(hiddenCommentsContainer);
            }

            hiddenCommentsContainer.addView(commentView, boxLayoutParams);
        } else {
            commentsContainer.addView(commentView, boxLayoutParams);
        }

        // Relies on CommentObject.equals to match the requested comment.
        if (commentToShow != null && commentToShow.equals(commentObject)) {
            toScrollCommentView = commentView;
        }

        // Incremented before recursing, so the answers take the next indices in pre-order.
        answerIndex++;

        for (CommentObject answerObject : commentObject.getAnswers()) {
            addToView(answerObject, answerLevel + 1);
        }

        // Runs after the whole thread is added. answerIndex − 3 is the number of hidden views; for
        // example, a root with 5 answers gives 6 − 3 = 3 hidden. The hidden-container condition
        // skips threads with nothing hidden.
        if (answerLevel == 0 && answerIndex > 2 && hiddenCommentsContainer != null && hiddenCommentsContainer.getChildCount() > 0) {
            final ShowMoreCommentsView showMoreCommentsView = new ShowMoreCommentsView(getContext(), answerIndex - 3, hiddenCommentsContainer);
            final LinearLayout.LayoutParams showMoreLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            showMoreLayoutParams.setMargins(0, Tools.fromDPToPX(10), 0, Tools.fromDPToPX(10));
            commentsContainer.addView(showMoreCommentsView, showMoreLayoutParams);
        }
    }


    /**
     * Asks for confirmation first. Then it shows the global loader and sends a delete with the
     * comment's user id, this device's id and the comment id.
     */
    private void deleteCommentClicked(final CommentObject commentObject) {
        final DialogController dialogController = DialogController.getInstance();
        dialogController.showTemplateDialog(R.layout.delete_comment_dialog_layout, true, new OnEventListener<Integer>() {
            @Override
            public void onEvent(final Integer param) {
                MainActivity.getInstance().setLoaderVisibility(true, true);
                WebManager.getInstance().deleteComment(
                        commentObject.getUserId(), DataControllerHelper.getUser().getDeviceId(), commentObject.getId()).enqueue(new Callback<BaseResponseWebData>() {
                    @Override
                    public void onResponse(final Call<BaseResponseWebData> call, final Response<BaseResponseWebData> response) {
                        final BaseResponseWebData body = response.body();
                        // A missing body, an error in the body, or a transport failure all hide
                        // the loader and show the connection toast. Only a clean response reloads
                        // the list and confirms the deletion.
                        if (body == null) {
                            showNetworkError();
                        } else {
                            if (body.getError() == null) {
                                MainActivity.getInstance().setLoaderVisibility(false);
                                reloadData();
                                dialogController.showMessage(getContext(), R.string.comment_deleted_successfully);
                            } else {
                                showNetworkError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<BaseResponseWebData> call, final Throwable t) {
                        showNetworkError();
                    }
                });
            }
        });
    }


    private void showNetworkError() {
        MainActivity.getInstance().setLoaderVisibility(false);
        Toast.makeText(getContext(), R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
    }


    /**
     * Leaves isDataLoaded false and the create button disabled, so the next show tries to load
     * again.
     */
    private void loadDataFail() {
        progressView.setVisibility(GONE);
        infoLabel.setText(getResources().getString(R.string.no_connection));
        infoLabel.setVisibility(VISIBLE);
    }


    /**
     * Completes loadData. Any path except onFailure ends in updateComments.
     */
    class DataCallback implements Callback<List<CommentWebData>> {
        @Override
        public void onResponse(@NonNull final Call<List<CommentWebData>> call, @NonNull final Response<List<CommentWebData>> response) {
            progressView.setVisibility(GONE);
            // A non-success HTTP status is treated the same as a network failure.
            if (!response.isSuccessful()) {
                loadDataFail();
                return;
            }
            final List<CommentWebData> data = response.body();
            // An empty body becomes an empty list, reusing the existing one if present, so
            // updateComments shows the no-comments label.
            if (data == null) {
                if (comments == null) {
                    comments = new ArrayList<>();
                } else {
                    comments.clear();
                }
            } else {
                final CommentsController commentsController = new CommentsController();
                comments = commentsController.getComments(data);
            }
            updateComments();
            // Set only after the views are rebuilt, so a later show for the same entity reuses
            // this data.
            isDataLoaded = true;
        }

        @Override
        public void onFailure(@NonNull final Call<List<CommentWebData>> call, @NonNull final Throwable t) {
            t.printStackTrace();
            loadDataFail();
        }
    }


    /**
     * An unchanged id returns early, even if the type differs. A new id only marks the data as
     * stale, and the next show fetches it.
     */
    public void setEntityData(final String entityId, final EntityTypeEnum entityType) {
        if (Objects.equals(this.entityId, entityId)) {
            return;
        }
        this.entityId = entityId;
        this.entityType = entityType;
        isDataLoaded = false;
    }

    /**
     * While this view is not visible, it only marks the data stale, and the next show fetches it.
     */
    private void reloadData() {
        isDataLoaded = false;
        if (getVisibility() == VISIBLE) {
            loadData();
        }
    }

    /**
     * Each CommentItemView built after this call receives this listener.
     */
    public void setOnLinkClickInTextListener(final OnEventListener<String> onLinkClickInTextListener) {
        this.onLinkClickInTextListener = onLinkClickInTextListener;
    }
}
