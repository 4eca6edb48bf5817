/*
 * Shows one book chapter as a vertical list of paragraphs. It either inflates one
 * HtmlParagraphView per paragraph into a LinearLayout inside a NorbevanScrollView, or feeds a
 * RecyclerView adapter, and the private flag isItRecyclerStrategy picks the path in every setup,
 * update and listener step. loadData reads the navigation arguments, lets the superclass load the
 * paragraphs, then fetches comment counts and copies them onto the paragraphs before signalling
 * completion. dataLoaded then fills the views, attaches listeners and may open comments. Scroll
 * listeners track the first visible paragraph, reveal chapter buttons near the bottom and count
 * finished scrolls in local storage.
 */
package com.norbevan.book.view.book.chapter.list;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.view.base.NorbevanScrollView;
import com.norbevan.book.view.book.chapter.BookChapterBaseViewFragment;
import com.norbevan.book.view.book.chapter.HtmlParagraphView;
import com.norbevan.book.view.book.chapter.ParagraphView;

import java.util.ArrayList;
import java.util.List;

public class ByListBookChapterBaseViewFragment extends BookChapterBaseViewFragment {

    private RecyclerView recyclerView;
    private TextView swipeNotificationTextView;
    private ByListBookChapterViewAdapter dataAdapter;
    private LinearLayoutManager dataLayoutManager;
    private NorbevanScrollView linearContainerScrollView;
    private LinearLayout linearContainer;
    private View prevNextChapterContainer;
    private View prevChapterButton;
    private View nextChapterButton;
    /**
     * Chooses the rendering path. It starts false, so the setup, update and listener methods take
     * the scroll-view path unless it is changed.
     */
    private boolean isItRecyclerStrategy = false;
    /**
     * Counts paragraph views that have reported finishing their load in the current
     * scroll-strategy rebuild. It is reset before each rebuild so the completion check can compare
     * it with currentData.size().
     */
    private int amountOfLoadedViews;
    /**
     * Set once the first near-bottom update of the chapter buttons has run; while it is false,
     * each near-bottom scroll posts another update.
     */
    private boolean isCloseToTheBottomActive = false;

    protected int getViewId() {
        return R.layout.by_list_book_chapter_view;
    }

    protected void getComponentsFromLayout(View view) {
        super.getComponentsFromLayout(view);

        recyclerView = view.findViewById(R.id.recyclerView);
        swipeNotificationTextView = view.findViewById(R.id.swipeNotificationTextView);
        linearContainerScrollView = view.findViewById(R.id.linearContainerScrollView);
        linearContainer = view.findViewById(R.id.linearContainer);
        prevNextChapterContainer = view.findViewById(R.id.prevNextChapterContainer);
        prevChapterButton = view.findViewById(R.id.prevChapterButton);
        nextChapterButton = view.findViewById(R.id.nextChapterButton);
    }

    /**
     * Swiping is turned off, and the chosen strategy's view is shown while the other is hidden,
     * before the superclass call runs.
     */
    protected void startViewController() {
        isSwipeEnabled = false;
        if (isItRecyclerStrategy) {
            setupRecyclerStrategy();
        } else {
            setupScrollStrategy();
        }
        super.startViewController();
    }

    private void setupScrollStrategy() {
        recyclerView.setVisibility(View.GONE);
        linearContainerScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter starts with an empty list and receives paragraphs later in dataLoaded through
     * setData. The layout manager is kept in a field because the scroll listener asks it for the
     * first visible position.
     */
    private void setupRecyclerStrategy() {
        dataAdapter = new ByListBookChapterViewAdapter(new ArrayList<>());
        recyclerView.setAdapter(dataAdapter);
        dataLayoutManager = new LinearLayoutManager(controller);
        recyclerView.setLayoutManager(dataLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        linearContainerScrollView.setVisibility(View.GONE);
    }

    @Override
    protected void dataLoaded() {
        // Without a context the fragment is no longer attached, so no views are touched.
        if (getContext() == null) {
            return;
        }

        // The adapter exists only after setupRecyclerStrategy has run, hence the null check.
        if (dataAdapter != null) {
            dataAdapter.setEntityRatingController(entityRatingController);
        }

        mainContainer.setVisibility(View.VISIBLE);
        if (isItRecyclerStrategy) {
            dataAdapter.setData(currentData);
            dataAdapter.setSearchQuery(searchQuery);
        }

        updateComponents();
        addListeners();

        // The 50 ms delay lets the views built by updateComponents settle before comments for the
        // current paragraph open. needShowComments is read when the runnable runs, not when it is
        // posted.
        mainContainer.postDelayed(() -> {
            if (needShowComments) {
                showComments(getCurrentParagraph(), commentToShow);
            }
        }, 50);

        super.dataLoaded();
    }

    @Override
    protected void loadData(OnCompletedListener listener) {
        // The arguments are copied into the superclass fields before super.loadData is called.
        if (getArguments() != null) {
            paragraphIdToShow = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getParagraphId();
            chapterId = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getChapterId();
            needShowComments = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getShowComments();
            commentToShow = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getCommentToShow();
            sectionType = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getSectionType();
        }

        super.loadData(listener);

        // Counts are requested for the ids of currentData and matched to paragraphs by position.
        // The i-th count goes to the i-th paragraph of data, so counts [4, 0, 7] give the first
        // paragraph 4 comments and the third 7.
        new CommentsController()
                .loadEntitiesCommentsCount(dataController.getIds(currentData), EntityTypeEnum.PARAGRAPH, new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            List<Integer> commentsCount = (List<Integer>) result;
                            int index = 0;
                            for (Paragraph paragraph : data) {
                                paragraph.setCommentsCount(commentsCount.get(index));
                                index += 1;
                            }

                            // currentData is replaced by a fresh list of the updated paragraphs
                            // before the listener is told the load finished.
                            currentData = new ArrayList<>(data);
                            listener.onSuccess(result);
                        } catch (Exception e) {
                            listener.onSuccess(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        listener.onSuccess(message);
                    }
                });
    }

    protected void updateComponents() {
        super.updateComponents();
        if (isItRecyclerStrategy) {
            updateRecyclerStrategyViewComponents();
        } else {
            updateScrollStrategyViewComponents();
        }
    }

    /**
     * Checks the chapters at chapterIndex - 1 and + 1 in the current section; for index 0 these
     * are -1 and 1. If neither is unlocked, the whole container is removed. Otherwise a missing
     * neighbour's button becomes INVISIBLE, which keeps its space, so the other button stays in
     * place.
     */
    private void updatePrevNextChapterContainer() {
        BookDataController controller = BookDataController.getInstance();

        boolean isPrevChapterAvailable = controller.isUnlockedByIndex(chapterIndex - 1, sectionType);
        boolean isNextChapterAvailable = controller.isUnlockedByIndex(chapterIndex + 1, sectionType);

        if (!isPrevChapterAvailable && !isNextChapterAvailable) {
            prevNextChapterContainer.setVisibility(View.GONE);
            return;
        }

        prevNextChapterContainer.setVisibility(View.VISIBLE);

        prevChapterButton.setVisibility(isPrevChapterAvailable ? View.VISIBLE : View.INVISIBLE);
        nextChapterButton.setVisibility(isNextChapterAvailable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Rebuilds the container from scratch, giving each paragraph its own view whose load callback
     * counts completions. When the last view reports (the third of three, say), the loader is
     * hidden. If the saved position is past the first paragraph, that child's top is read inside a
     * runnable delayed by 500 ms, so the scroll uses the position laid out by then.
     */
    private void updateScrollStrategyViewComponents() {
        linearContainer.removeAllViews();

        amountOfLoadedViews = 0;

        for (Paragraph paragraph : currentData) {
            ParagraphView paragraphView = new HtmlParagraphView(getContext());
            paragraphView.setData(
                    paragraph,
                    searchQuery,
                    BookViewTypeEnum.LIST,
                    entityRatingController,
                    false,
                    (clickedParagraph) -> {
                        showComments(clickedParagraph, null);
                    },
                    (isSuccess) -> {
                        amountOfLoadedViews += 1;
                        if (amountOfLoadedViews >= currentData.size()) {
                            if (currentParagraphIndex > 0) {
                                View paragraphViewFromLinearContainer = linearContainer.getChildAt(currentParagraphIndex);
                                linearContainerScrollView.postDelayed(() -> {
                                    linearContainerScrollView.scrollTo(0, paragraphViewFromLinearContainer.getTop());
                                    controller.setLoaderVisibility(false);
                                }, 500);

                                viewTypeSegmentView.setVisibility(View.GONE);
                            } else {
                                controller.setLoaderVisibility(false);
                            }
                        }
                    }
            );

            linearContainer.addView(paragraphView);
        }
    }

    /**
     * Jumps straight to the saved position, so unlike the scroll strategy the loader is hidden
     * without waiting for paragraph views to load.
     */
    private void updateRecyclerStrategyViewComponents() {
        dataAdapter.notifyDataSetChanged();
        if (currentParagraphIndex > 0) {
            recyclerView.scrollToPosition(currentParagraphIndex);
            viewTypeSegmentView.setVisibility(View.GONE);
        }
        controller.setLoaderVisibility(false);
    }

    protected void updateTitleView() {
        // chapterIndex + 1 is evaluated as integer addition before string concatenation, so index
        // 0 is shown as "1. " followed by the title.
        titleTextView.setText(chapterIndex + 1 + ". " + chapter.getTitle());
    }

    protected void addListeners() {
        super.addListeners();

        if (isItRecyclerStrategy) {
            addRecyclerStrategyListeners();
        } else {
            addScrollStrategyListeners();
        }

        prevChapterButton.setOnClickListener((View view) -> {
            showPrevChapter();
        });
        nextChapterButton.setOnClickListener((View view) -> {
            showNextChapter();
        });
    }

    private void addScrollStrategyListeners() {
        // The visible index is clamped into the paragraph range, so -1 becomes 0, and 9 with five
        // paragraphs becomes 4. The distance to the bottom is content height minus scroll offset
        // minus viewport height: content 5000, y 3000 and viewport 1000 leave 1000, which is below
        // the 1500 threshold.
        linearContainerScrollView.setOnScrollChangeListener((view, x, y, oldX, oldY) -> {
            currentParagraphIndex = linearContainerScrollView.findFirstVisibleItemPosition();
            currentParagraphIndex = Math.max(currentParagraphIndex, 0);
            currentParagraphIndex = Math.min(currentParagraphIndex, currentData.size() - 1);

            updateIsCloseToTheBottomCase(linearContainerScrollView.getChildAt(0).getHeight() - y - linearContainerScrollView.getHeight());
            onContentScrolled(linearContainerScrollView.getScrollY());
        });

        linearContainerScrollView.setOnScrollStoppedListener(() -> {
            scrollStopped();
        });

        // Each finger lift calls startScrollerTask on the scroll view. Returning false leaves the
        // touch unconsumed, so the view still handles its own scrolling.
        linearContainerScrollView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                linearContainerScrollView.startScrollerTask();
            }
            return false;
        });
    }

    private void addRecyclerStrategyListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the same bottom-distance formula as the scroll strategy, taken from the
                // RecyclerView's computed range, offset and visible height.
                currentParagraphIndex = dataLayoutManager.findFirstVisibleItemPosition();

                final int currentVerticalScrollPosition = recyclerView.computeVerticalScrollOffset();
                final int recyclerHolderTotalHeight = recyclerView.getHeight();
                final int recyclerScrollableTotalHeight = recyclerView.computeVerticalScrollRange();

                onContentScrolled(recyclerView.computeVerticalScrollOffset());
                updateIsCloseToTheBottomCase(recyclerScrollableTotalHeight - currentVerticalScrollPosition - recyclerHolderTotalHeight);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    scrollStopped();
                }
            }
        });

        dataAdapter.setWatchCommentsListener((paragraph) -> {
            showComments(paragraph, null);
        });
    }

    /**
     * Within 1500 px of the bottom, the chapter buttons are updated after 500 ms. The flag is set
     * inside the delayed runnable, so scrolls during that wait can post more runnables, each
     * repeating the same visibility update; once it is set, nothing more is posted.
     */
    private void updateIsCloseToTheBottomCase(int offsetFromBottom) {
        if (offsetFromBottom < 1500 && !isCloseToTheBottomActive) {
            getView().postDelayed(() -> {
                updatePrevNextChapterContainer();
                isCloseToTheBottomActive = true;
            }, 500);
        }
    }

    /**
     * Reads the stored counter, adds one and writes it back, so each finished scroll in either
     * strategy raises the persisted total by one.
     */
    private void scrollStopped() {
        // SCROLL COUNTING
        LocalPropertyController localPropertyController = new LocalPropertyController();
        int scrollCount = localPropertyController.getInt("SCROLL_COUNT_IN_BOOK_CHAPTER");
        scrollCount += 1;
        localPropertyController.setProperty("SCROLL_COUNT_IN_BOOK_CHAPTER", scrollCount);
    }
}
