/*
 * Shows one paragraph of a chapter at a time, with a horizontal strip of clickable paragraph
 * titles above it. Swipes move between paragraphs and, past either end, to the neighbouring
 * chapter. loadData copies the navigation arguments into inherited fields before the base loads
 * data. dataLoaded then rebuilds the title strip from currentData and, 50 ms later, runs
 * updateComponents and addListeners. updateComponents binds the paragraph to the paragraph and
 * action views. When the paragraph view reports completion, the loader is hidden and, after
 * another 50 ms, the selection rectangle is animated and swipe detection is enabled. The inherited
 * currentParagraphIndex indexes both currentData and paragraphTitles, which are built in the same
 * order.
 */
package com.norbevan.book.view.book.chapter.paragraph;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.paris.Paris;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.book.chapter.BookChapterBaseViewFragment;
import com.norbevan.book.view.book.chapter.ParagraphActionsView;
import com.norbevan.book.view.book.chapter.ParagraphOptionsView;
import com.norbevan.book.view.book.chapter.ParagraphView;

public class ByParagraphBookChapterBaseViewFragment extends BookChapterBaseViewFragment {

    private LinearLayout paragraphTitlesContainer;
    private HorizontalScrollView paragraphTitlesScrollView;
    private View paragraphTitlesSelectionRect;
    private ParagraphView paragraphView;
    private ScrollView paragraphScrollView;
    private ParagraphActionsView actionsView;
    private ParagraphOptionsView optionsView;

    /**
     * Paragraph bound by the latest updateComponents call; the comment callbacks read it.
     */
    private Paragraph paragraph;
    /**
     * One title view per entry of currentData, in the same order, so an index into currentData
     * also selects its title here.
     */
    private TextView[] paragraphTitles;

    @Override
    protected void getComponentsFromLayout(View fragmentView) {
        super.getComponentsFromLayout(fragmentView);
        paragraphTitlesContainer = fragmentView.findViewById(R.id.paragraphTitlesContainer);
        paragraphTitlesScrollView = fragmentView.findViewById(R.id.paragraphTitlesScrollView);
        paragraphTitlesSelectionRect = fragmentView.findViewById(R.id.paragraphTitlesSelectionRect);
        paragraphView = fragmentView.findViewById(R.id.paragraphView);
        paragraphScrollView = fragmentView.findViewById(R.id.paragraphScrollView);
        actionsView = fragmentView.findViewById(R.id.actionsView);
        optionsView = fragmentView.findViewById(R.id.optionsView);
    }

    @Override
    protected void startViewController() {
        // Set before calling the base so the flag is already true while the base starts.
        isSwipeEnabled = true;
        super.startViewController();
    }

    @Override
    protected void dataLoaded() {
        // A detached fragment has no context to build title views or resolve colours, so nothing
        // is built and the base is not notified.
        if (getContext() == null) {
            return;
        }
        setupParagraphTitlesScrollView();

        // Posting with a 50 ms delay makes binding and listener registration run after this call
        // has finished and the title views have been added.
        paragraphTitlesContainer.postDelayed(() -> {
            updateComponents();
            addListeners();
        }, 50);
        super.dataLoaded();
    }

    private void setupParagraphTitlesScrollView() {
        // Clearing first keeps a reload from appending a second set of titles; the array is
        // rebuilt at the new size.
        paragraphTitlesContainer.removeAllViews();
        paragraphTitles = new TextView[currentData.size()];
        ParagraphController paragraphController = new ParagraphController();
        int paragraphTitleHeight = Tools.fromDPToPX(32);
        int paragraphTitleTextPadding = Tools.fromDPToPX(8);
        int linearMargin = Tools.fromDPToPX(12);

        int index = 0;
        for (Paragraph paragraph : currentData) {
            TextView paragraphTitle = new TextView(getActivity());
            paragraphTitle.setGravity(Gravity.CENTER);
            paragraphTitle.setBackgroundResource(R.drawable.rect_with_border_4);
            paragraphTitle.setText(paragraphController.getFullTitle(paragraph));
            paragraphTitle.setGravity(Gravity.CENTER);
            Paris.style(paragraphTitle).apply(R.style.SubtitleStyle);
            paragraphTitle.setTextColor(Tools.getColorFromAttr(controller, R.attr.subsidiary_1));
            paragraphTitle.setTag(index);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, paragraphTitleHeight
            );
            // Only titles after the first get a left margin, so spacing appears between titles and
            // not before the first one.
            layoutParams.setMargins(index == 0 ? 0 : linearMargin, 0, 0, 0);
            paragraphTitlesContainer.addView(paragraphTitle, layoutParams);

            paragraphTitles[index] = paragraphTitle;
            // The loop counter keeps changing, so the lambda captures this fixed copy.
            int finalIndex = index;
            paragraphTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showParagraph(finalIndex);
                }
            });
            index += 1;
        }
    }

    private void showParagraph(int paragraphIndex) {
        // Selecting the paragraph already shown does nothing, so it is not rebound and the view
        // counter is not bumped.
        if (currentParagraphIndex == paragraphIndex) {
            return;
        }
        currentParagraphIndex = paragraphIndex;
        updateComponents();
    }

    private void setParagraph(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    @Override
    protected void loadData(OnCompletedListener listener) {
        // Each getter call parses the bundle again. fromBundle throws IllegalArgumentException if
        // any of the five keys is missing. Without arguments the fields keep their current values.
        if (getArguments() != null) {
            paragraphIdToShow = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getParagraphId();
            chapterId = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getChapterId();
            needShowComments = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getShowComments();
            commentToShow = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getCommentToShow();
            sectionType = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getSectionType();
        }
        super.loadData(listener);
    }

    @Override
    protected void updateComponents() {
        super.updateComponents();

        // The base updates first, then the paragraph from getCurrentParagraph is stored and bound.
        setParagraph(getCurrentParagraph());
        paragraphView.setData(
                paragraph, searchQuery, BookViewTypeEnum.BY_PARAGRAPH,  null, false, view -> dataLoadedAndComponentsUpdated()
        );
        actionsView.setData(
                false,
                paragraph,
                entityRatingController,
                searchQuery,
                (MainActivity) getContext(),
                optionsView,
                true,
                view -> showComments(paragraph, null)
        );
        // Stops any nested scroll in progress and jumps to the top, so a newly selected paragraph
        // starts at its beginning.
        paragraphScrollView.stopNestedScroll();
        paragraphScrollView.scrollTo(0, 0);

        // Runs on every updateComponents call, including the first one after loading.
        paragraphViewedByUser();
    }

    private void dataLoadedAndComponentsUpdated() {
        controller.setLoaderVisibility(false);
        mainContainer.setVisibility(View.VISIBLE);

        mainContainer.postDelayed(() -> {
            if (needShowComments) {
                // Opens the comments requested by the navigation arguments, passing commentToShow,
                // which may be null.
                showComments(paragraph, commentToShow);
            }
            updateParagraphTitleSelectionRect();
            // The region from getSwipeIgnore, which covers the title strip, is handed to swipe
            // detection.
            enableSwipeDetection(getSwipeIgnore());
        }, 50);
    }

    @Override
    protected void updateTitleView() {
        // chapterIndex counts from zero, so index 2 with title "Intro" shows "3. Intro".
        titleTextView.setText((chapterIndex + 1) + ". " + chapter.getTitle());
    }

    private void paragraphViewedByUser() {
        LocalPropertyController localPropertyController = new LocalPropertyController();
        // Read-modify-write of a counter stored under this key; each call adds one.
        int paragraphsViewed = localPropertyController.getInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER");
        localPropertyController.setProperty("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", paragraphsViewed + 1);
    }

    private void updateParagraphTitleSelectionRect() {
        // Uses laid-out bounds, so the titles must have been laid out and currentParagraphIndex
        // must be within the array.
        View currentParagraphTitle = paragraphTitles[currentParagraphIndex];
        int selectionRectLeft = currentParagraphTitle.getLeft();
        int selectionRectWidth = currentParagraphTitle.getWidth();

        int currentRectScrollXPosition;
        int currentRectEnd = selectionRectLeft + selectionRectWidth;
        // The strip scrolls only when the title's right edge lies past its own width plus a
        // quarter screen. With SCREEN_WIDTH 1080, left 900 and width 200: the end is 1100 and the
        // space is 200 + 270 = 470. The underflow is 630, so the scroll is 630 plus
        // Tools.fromDPToPX(10). A title ending within that space scrolls the strip back to 0.
        int currentRectEndCurrentSpace = selectionRectWidth + (MainActivity.SCREEN_WIDTH / 4);
        int underflow = currentRectEnd - currentRectEndCurrentSpace;
        if (underflow > 0) {
            currentRectScrollXPosition = underflow + Tools.fromDPToPX(10);
        } else {
            currentRectScrollXPosition = 0;
        }

        // Animates scrollX from its current value to the target over 250 ms.
        ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(paragraphTitlesScrollView, "scrollX", currentRectScrollXPosition);
        scrollAnimation.setDuration(250);
        scrollAnimation.start();

        // The rectangle slides to the title's left edge over the same 250 ms as the scroll.
        paragraphTitlesSelectionRect.animate().translationX(selectionRectLeft)
                .setDuration(250).start();
        // Width is animated from the rectangle's current width to the title's width. Each frame
        // writes the layout params and requests a layout, since width is applied through layout.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(paragraphTitlesSelectionRect.getWidth(), selectionRectWidth);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paragraphTitlesSelectionRect.getLayoutParams().width = (int) animation.getAnimatedValue();
                paragraphTitlesSelectionRect.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Colours change only when the width animation ends: the selected title gets
                // secondary and every other title gets subsidiary_1.
                for (TextView paragraphTitle : paragraphTitles) {
                    boolean isSelected = paragraphTitle == currentParagraphTitle;
                    paragraphTitle.setTextColor(Tools.getColorFromAttr(controller, isSelected ? R.attr.secondary : R.attr.subsidiary_1));
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Forwards the paragraph scroll view's vertical offset to onContentScrolled on every
        // scroll change in the view tree.
        paragraphScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onContentScrolled(paragraphScrollView.getScrollY());
            }
        });
    }

    @Override
    protected int[] getSwipeIgnore() {
        // The result is {0, y}, where y is the strip's top on screen plus twice its height. A top
        // of 300 and a height of 100 gives {0, 500}.
        int[] paragraphTitlesScrollViewCoordinates = new int[2];
        paragraphTitlesScrollView.getLocationOnScreen(paragraphTitlesScrollViewCoordinates);
        int yCoordinate = paragraphTitlesScrollViewCoordinates[1] + paragraphTitlesScrollView.getHeight() * 2;
        return new int[] {0, yCoordinate};
    }

    @Override
    public void onRightSwipe() {
        // A right swipe goes back one paragraph; from index 0 it moves to the previous chapter.
        int prevParagraphIndex = currentParagraphIndex - 1;
        if (prevParagraphIndex >= 0) {
            showParagraph(prevParagraphIndex);
        } else {
            showPrevChapter();
        }
    }

    @Override
    public void onLeftSwipe() {
        // A left swipe advances one paragraph; from the last index it moves to the next chapter.
        int nextParagraphIndex = currentParagraphIndex + 1;
        if (nextParagraphIndex < currentData.size()) {
            showParagraph(nextParagraphIndex);
        } else {
            showNextChapter();
        }
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.PARAGRAPH;
    }

    @Override
    protected int getViewId() {
        // This layout must contain every id looked up in getComponentsFromLayout.
        return R.layout.by_paragraph_book_chapter_view;
    }

}
