/*
 * Shows the signed-in user's own comments as RecyclerView rows, with a spinner row that can be
 * appended as the last item while another page loads. Each bound row shows the like tally on a
 * coloured circle, the rich text, name, age and avatar, and a horizontal strip of tappable images.
 * Its buttons jump to the comment's paragraph, open the edit dialog or delete the comment through
 * the web service. Edits and deletes end by restarting the current page through
 * NavigationController rather than changing the list in place. The loading footer is a blank
 * CommentObject at the end of data, tracked by isLoadingAdded, and setIsSortByOrder re-sorts
 * everything before it.
 */
package com.norbevan.book.view.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnPropertyChangeListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.FullscreenImageDialog;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; getItemViewType, removeLoadingFooter and setIsSortByOrder all rely on the
     * footer placeholder, when present, being its last element.
     */
    private List<CommentObject> data;
    /**
     * Held as MainActivity, so the Context given to the constructor must be a MainActivity or the
     * cast there throws ClassCastException.
     */
    private MainActivity controller;
    private static final int LOADING = 0;
    private static final int ITEM = 1;
    private boolean isLoadingAdded = false;
    /**
     * Compared with the requested mode in setIsSortByOrder so that asking for the current mode
     * again skips the sort.
     */
    private boolean isByOrder = false;  // is not by order - by rating


    public MyCommentsAdapter(Context controller) {
        this.controller = (MainActivity) controller;
        this.data = new LinkedList<>();
    }

    /**
     * Replaces the list reference without any notify call, so the caller must refresh the
     * RecyclerView itself; later add calls write into the given list.
     */
    public void setData(List<CommentObject> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View rowView = inflater.inflate(R.layout.my_comments_row_view, parent, false);
                viewHolder = new MyCommentsViewHolder(rowView);
                break;
            case LOADING:
                View loaderView = inflater.inflate(R.layout.progress_layout, parent, false);
                viewHolder = new LoadingViewHolder(loaderView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the switch, so the footer row also fetches its blank placeholder; only the
        // ITEM branch uses it.
        CommentObject resultData = data.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MyCommentsViewHolder commentVH = (MyCommentsViewHolder) holder;
                final int likeResultValue = resultData.getLikeResult();

                CommentsController commentsController = new CommentsController();
                int colorForLikeResult = commentsController.getColorForLikeResult(likeResultValue, controller);
                commentVH.likeResultTextView.setTextColor(colorForLikeResult);
                // Only the magnitude is shown and the sign is carried by colour: a tally of -4
                // shows "4" here and gets the red circle below.
                commentVH.likeResultTextView.setText("" + Math.abs(likeResultValue));

                int circleId;
                // Zero, positive and negative tallies map to the neutral, green and red circle
                // backgrounds.
                if (likeResultValue == 0) {
                    circleId = R.drawable.circle_button_2;
                } else if (likeResultValue > 0) {
                    circleId = R.drawable.circle_green;
                } else {
                    circleId = R.drawable.circle_red;
                }
                commentVH.likeResultTextView.setBackgroundResource(circleId);
                commentVH.contentTextView.setText(commentsController.createRichText(resultData));
                commentVH.nameTextView.setText(resultData.getName());
                commentVH.timeTextView.setText(commentsController.getTimeAgoString(resultData));
                Picasso.get().load(resultData.getAvatarUrl()).into(commentVH.avatarCircleImageView);
                // Listeners are reassigned on every bind because holders are recycled and must not
                // keep callbacks for an earlier comment.
                commentVH.goToQuestionButton.setOnClickListener(v -> goToParagraph(resultData));
                commentVH.editButton.setOnClickListener(v-> editCommentClicked(resultData));
                commentVH.deleteCircleButton.setOnClickListener(v-> deleteCommentClicked(resultData));

                final List<String> images = resultData.getImages();
                if (images != null && images.size() > 0) {
                    // Recycled holders still hold the previous comment's image views, so the strip
                    // is cleared before rebuilding.
                    commentVH.imagesContainer.removeAllViews();
                    int i = 0;
                    for (String imageUrl : images) {
                        ImageView imageView = new ImageView(this.controller);
                        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Only the first image sits flush; every later one gets a 10 dp left gap,
                        // so three images get 0, 10 and 10 dp.
                        layoutParams.setMargins(i++ == 0 ? 0 : Tools.fromDPToPX(10), 0, 0, 0);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setAdjustViewBounds(true);
                        imageView.setBackgroundResource(R.drawable.subsidiary_5_round_background_2);
                        imageView.setClipToOutline(true);
                        Picasso.get().load(imageUrl).into(imageView);
                        commentVH.imagesContainer.addView(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog receives the tapped ImageView itself, the one Picasso
                                // loaded into.
                                FullscreenImageDialog dialog = new FullscreenImageDialog(controller);
                                dialog.show(imageView);
                            }
                        });
                    }
                    commentVH.imagesScrollView.setVisibility(View.VISIBLE);
                } else {
                    // The container is left as is here; hiding the scroll view is enough to keep
                    // old images off screen.
                    commentVH.imagesScrollView.setVisibility(View.GONE);
                }
                break;

            case LOADING:
                LoadingViewHolder loadingVH = (LoadingViewHolder) holder;
                loadingVH.loadMoreProgressBar.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Shows the blocking loader, then asks the server to delete the comment by its owner's user
     * id, this device's id and the comment id. A body with no error hides the loader, confirms and
     * restarts the page. An empty body, an error body or a transport failure all go through
     * showNetworkError, which also hides the loader.
     */
    private void deleteCommentClicked(CommentObject resultData) {
        MainActivity.getInstance().setLoaderVisibility(true,true);
        WebManager.getInstance().deleteComment(resultData.getUserId(), DataControllerHelper.getUser().getDeviceId(), resultData.getId())
                .enqueue(new Callback<BaseResponseWebData>() {
                    @Override
                    public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                        final BaseResponseWebData data = response.body();
                        if (data == null) {
                            showNetworkError();
                        } else if (data.getError() == null) {
                            MainActivity.getInstance().setLoaderVisibility(false);
                            DialogController.getInstance().showMessage(controller, R.string.comment_deleted_successfully);
                            NavigationController.getInstance().restartPage();
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                        showNetworkError();
                    }
                });
    }

    /**
     * Shared by every failure path of the delete request so the loader is never left showing.
     */
    private void showNetworkError() {
        MainActivity.getInstance().setLoaderVisibility(false);
        Toast.makeText(controller, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the write dialog in edit mode for the comment's paragraph, passing the paragraph id as
     * a string. The listener expects a Boolean: true restarts the page so the edited comment is
     * reloaded, while false leaves the list as is.
     */
    private void editCommentClicked(CommentObject resultData) {
        final WriteCommentDialogFragment dialog = new WriteCommentDialogFragment();
        dialog.initForEdit(resultData, "" + resultData.getParagraph().getId(), EntityTypeEnum.PARAGRAPH, new OnPropertyChangeListener() {
            @Override
            public void onChanged(Object object) {
                final Boolean refresh = (Boolean) object;
                if (refresh) {
                    NavigationController.getInstance().restartPage();
                }
            }
        });
        dialog.show(MainActivity.getInstance().getSupportFragmentManager(), WriteCommentDialogFragment.class.toString());
    }


    /**
     * Comments without a paragraph do nothing on tap; otherwise the comment itself is passed along
     * with the paragraph.
     */
    private void goToParagraph(CommentObject resultData) {
        Paragraph paragraph = resultData.getParagraph();
        if (paragraph == null) {
            return;
        }
        new ParagraphController().goToParagraph(paragraph, true, resultData);
    }

    @Override
    public int getItemCount() {
        // A null list from setData counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is set; with 5
        // comments plus the footer, position 5 is LOADING and positions 0 to 4 are ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * The flag is raised before the placeholder is added, so when the insert notification binds
     * the new last position it is already reported as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new CommentObject());
    }

    /**
     * Must follow addLoadingFooter, because it removes whatever is last; on an empty list the
     * index is -1 and getItem throws. The flag is cleared first so the remaining last item is
     * again treated as a comment.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = data.size() - 1;
        CommentObject item = getItem(position);

        if (item != null) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void add(CommentObject resultData) {
        data.add(resultData);
        // Notifies the single inserted index, which equals the old size.
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Sends one insert notification per comment rather than one range notification.
     */
    public void addAll(List<CommentObject> comments) {
        for (CommentObject comment : comments) {
            add(comment);
        }
    }


    public CommentObject getItem(int position) {
        return data.get(position);
    }


    /**
     * Sorts in place and does nothing when the mode is unchanged; the caller must notify the
     * adapter afterwards, as the fragment does with notifyDataSetChanged.
     */
    public void setIsSortByOrder(boolean isByOrder) {
        if (this.isByOrder == isByOrder) {
            return;
        }
        this.isByOrder = isByOrder;
        final CommentsController commentsController = new CommentsController();
        // With the footer present, only the sublist before it is sorted, which keeps the
        // placeholder last; sorting the subList view writes the new order back into data.
        Collections.sort(isLoadingAdded ? data.subList(0, data.size() - 1) : data, new Comparator<CommentObject>() {
            @Override
            public int compare(CommentObject lhs, CommentObject rhs) {
                // By order, newer update times come first; otherwise higher tallies come first, so
                // tallies 3, -2 and 5 end up as 5, 3, -2.
                if (isByOrder) {
                    return (int) (commentsController.getUpdateAtInSeconds(rhs) - commentsController.getUpdateAtInSeconds(lhs));
                } else {
                    return rhs.getLikeResult() - lhs.getLikeResult();
                }
            }
        });
    }

    /**
     * Looks up all row views once per inflated row, so binding only sets their content.
     */
    public class MyCommentsViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameTextView;
        private final TextView timeTextView;
        private final TextView contentTextView;
        private final Button goToQuestionButton;
        private final TextView likeResultTextView;
        private final CircleImageView avatarCircleImageView;
        private final HorizontalScrollView imagesScrollView;
        private final LinearLayout imagesContainer;
        private final View editButton;
        private final View deleteCircleButton;

        public MyCommentsViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            timeTextView = itemView.findViewById(R.id.timeTextView);
            contentTextView = itemView.findViewById(R.id.contentTextView);
            goToQuestionButton = itemView.findViewById(R.id.goToQuestionButton);
            likeResultTextView = itemView.findViewById(R.id.likeResultTextView);
            avatarCircleImageView = itemView.findViewById(R.id.avatarCircleImageView);
            imagesScrollView = itemView.findViewById(R.id.imagesScrollView);
            imagesContainer = itemView.findViewById(R.id.imagesContainer);
            editButton = itemView.findViewById(R.id.editCommentButton);
            deleteCircleButton = itemView.findViewById(R.id.deleteCircleButton);
        }
    }

    /**
     * Holds the spinner of the footer row, which is made visible each time the row is bound.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar loadMoreProgressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadMoreProgressBar = itemView.findViewById(R.id.loadMoreProgressBar);
        }
    }
}
