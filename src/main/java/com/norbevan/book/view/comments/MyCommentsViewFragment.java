/*
 * Shows the signed-in user's comment summary and a paginated, sortable list of their own comments.
 * loadData fires two requests side by side: one for the comment count and commentator rating, and
 * one for the first page of comments that fills MyCommentsAdapter. Scrolling triggers loadPage for
 * the next page number, with the isLoading and isLastPage flags reported back to
 * PaginationScrollListener. The segment control only re-sorts what the adapter already holds; page
 * requests pass this fragment's isByOrder.
 */
package com.norbevan.book.view.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.User;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.PaginationScrollListener;
import com.norbevan.book.view.base.SegmentView;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.usercomments.UserCommentsResultWebData;
import com.norbevan.book.web.model.usercomments.UserCommentsWebData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCommentsViewFragment extends BaseFragment {
    private View loaderContainer;
    private View infoLabel;
    private View topInfoContainer;
    private TextView commentsCountTextView;
    private TextView commentatorRatingTextView;
    private View infoButton;
    private RecyclerView recyclerView;
    private View downLoaderContainer;
    private TextView downInfoLabel;
    private SegmentView segmentView;

    private MyCommentsAdapter dataAdapter; // This adapter is the adapter for the RecyclerView
    private UserCommentsResultWebData userCommentsResult;

    /**
     * Starts at 0 by Java default, so the first page requested is 0 and each scroll-triggered load
     * asks for the next number.
     */
    private int currentPage; // current page of loaded comments
    private boolean isByOrder = false; // the order pages are loaded in: false - by rating. The adapter sorts what is loaded.
    private boolean isLoading = false; // whether a page is being loaded, used by scroll listener
    private boolean isLastPage = false; // check if the current page is the last page or not, used by scroll listener


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a returning fragment reuses it and its
        // looked-up children instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.my_comments_layout, null);
            getViewComponentsFromLayout(view);
        }
        return view;
    }

    private void getViewComponentsFromLayout(View view) {
        loaderContainer = view.findViewById(R.id.loaderContainer);
        infoLabel = view.findViewById(R.id.infoLabel);
        topInfoContainer = view.findViewById(R.id.topInfoContainer);
        commentsCountTextView = view.findViewById(R.id.commentsCountTextView);
        commentatorRatingTextView = view.findViewById(R.id.commentatorRatingTextView);
        infoButton = view.findViewById(R.id.infoButton);
        recyclerView = view.findViewById(R.id.recyclerView);
        downLoaderContainer = view.findViewById(R.id.downLoaderContainer);
        downInfoLabel = view.findViewById(R.id.downInfoLabel);
        segmentView = view.findViewById(R.id.segmentView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isDataLoaded becomes true once the first page is received without error, so later view
        // creations skip rebuilding the adapter, re-adding listeners and reloading.
        if (!isDataLoaded) {
            // Order matters: addListeners reads the layout manager and the adapter that
            // setupComponents installs.
            setupComponents();
            addListeners();
            loadData();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadTopData();
        loadFirstPage();
    }

    /**
     * Page 1 sorted by rating is requested only for its summary result, and its comments are not
     * shown. A good response fills the counters through dataLoaded, while an empty body, an error
     * body or a failure hide the counters and show the info label.
     */
    private void loadTopData() {
        loaderContainer.setVisibility(View.VISIBLE);
        topInfoContainer.setVisibility(View.GONE);
        infoLabel.setVisibility(View.GONE);
        User user = DataControllerHelper.getUser();
        WebManager.getInstance().getUserComments(user.getId(), 1, false).enqueue(new Callback<UserCommentsWebData>() {
            @Override
            public void onResponse(Call<UserCommentsWebData> call, Response<UserCommentsWebData> response) {
                loaderContainer.setVisibility(View.GONE);
                final UserCommentsWebData data = response.body();
                if (data == null) {
                    topInfoContainer.setVisibility(View.GONE);
                    infoLabel.setVisibility(View.VISIBLE);
                } else if (data.getError() == null) {
                    userCommentsResult = data.getResult();
                    dataLoaded();
                } else {
                    topInfoContainer.setVisibility(View.GONE);
                    infoLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<UserCommentsWebData> call, Throwable t) {
                loaderContainer.setVisibility(View.GONE);
                topInfoContainer.setVisibility(View.GONE);
                infoLabel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();
        commentsCountTextView.setText(userCommentsResult.getCommentsCount()+"");
        commentatorRatingTextView.setText(userCommentsResult.getCommentatorRating()+"");
        topInfoContainer.setVisibility(View.VISIBLE);
        infoLabel.setVisibility(View.GONE);
    }

    private void addListeners() {
        recyclerView.addOnScrollListener(new PaginationScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            protected void loadMoreItems() {
                // isLoading is raised before the request and cleared in both of loadPage's
                // callbacks.
                MyCommentsViewFragment.this.isLoading = true;
                currentPage += 1;
                loadPage();
            }

            @Override
            public boolean isLastPage() {
                return MyCommentsViewFragment.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return MyCommentsViewFragment.this.isLoading;
            }
        });

        infoButton.setOnClickListener(v-> DialogController.getInstance().showMessage(getContext(), R.string.commentator_rating_details));
        segmentView.setOnStateChangedListener(selectedState -> {
            // State 0 means by rating and any other state means by order; the full notify is
            // needed because sorting moves items without per-item notifications.
            dataAdapter.setIsSortByOrder(selectedState == 0 ? false: true);
            dataAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // Keeps the bottom navigation hidden while this screen is shown.
        controller.setBottomNavigationVisibility(false);
    }

    private void setupComponents() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(controller, LinearLayoutManager.VERTICAL, false);
        dataAdapter = new MyCommentsAdapter(controller);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(dataAdapter);
    }

    /**
     * The footer goes in before the request and is removed first in both callbacks, so new
     * comments are appended after the last real comment. An empty body, an error body, an empty
     * page or a transport failure all set isLastPage for the scroll listener; only a non-empty
     * page leaves paging open.
     */
    private void loadPage() {
        final User user = DataControllerHelper.getUser();
        dataAdapter.addLoadingFooter();
        WebManager.getInstance().getUserComments(user.getId(), currentPage, isByOrder).enqueue(new Callback<UserCommentsWebData>() {
            @Override
            public void onResponse(Call<UserCommentsWebData> call, Response<UserCommentsWebData> response) {
                dataAdapter.removeLoadingFooter();
                isLoading = false;
                final UserCommentsWebData data = response.body();
                if (data == null) {
                    isLoading = false;
                    isLastPage = true;
                } else if (data.getError() == null) {
                    final CommentsController commentsController = new CommentsController();
                    final List<CommentObject> comments = commentsController.getComments(data);
                    if (comments.size() == 0) {
                        isLastPage = true;
                    } else {
                        dataAdapter.addAll(comments);
                    }
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<UserCommentsWebData> call, Throwable t) {
                dataAdapter.removeLoadingFooter();
                isLoading = false;
                isLastPage = true;
            }
        });
    }

    /**
     * The recycler stays hidden behind the lower loader until the first page arrives. Unlike later
     * pages, an empty body or an error body here shows the lower info label instead of marking the
     * last page.
     */
    private void loadFirstPage() {
        downLoaderContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        downInfoLabel.setVisibility(View.GONE);

        final User user = DataControllerHelper.getUser();
        WebManager.getInstance().getUserComments(user.getId(), currentPage, isByOrder).enqueue(new Callback<UserCommentsWebData>() {
            @Override
            public void onResponse(Call<UserCommentsWebData> call, Response<UserCommentsWebData> response) {
                downLoaderContainer.setVisibility(View.GONE);
                // The loader is hidden first; if the fragment is no longer attached, the rest is
                // skipped, since getResources below would throw.
                if (getContext() == null) {
                    return;
                }
                final UserCommentsWebData data = response.body();
                if (data == null) {
                    recyclerView.setVisibility(View.GONE);
                    downInfoLabel.setVisibility(View.VISIBLE);
                } else if (data.getError() == null) {
                    // Set even when the page is empty, so a user with no comments is not reloaded
                    // on the next view creation.
                    isDataLoaded = true;
                    final CommentsController commentsController = new CommentsController();
                    final List<CommentObject> comments = commentsController.getComments(data);
                    if (comments.size() == 0) {
                        isLastPage = true;
                        // The recycler stays hidden, so this label takes the list's place.
                        downInfoLabel.setText(getResources().getString(R.string.no_comments));
                        downInfoLabel.setVisibility(View.VISIBLE);
                    } else {
                        dataAdapter.addAll(comments);
                        recyclerView.setVisibility(View.VISIBLE);
                        downInfoLabel.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    downInfoLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<UserCommentsWebData> call, Throwable t) {
                downLoaderContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                downInfoLabel.setVisibility(View.VISIBLE);
            }
        });
    }

}
