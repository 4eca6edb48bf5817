/*
 * Shows one chapter's paragraphs for subclasses that supply the layout and title display. After
 * the view state is restored, it builds its controllers and loads the chapter's paragraphs. It
 * then loads ratings and then comment counts for them, and calls dataLoaded even when either step
 * fails. Two lists are kept: data holds the whole chapter, and currentData is what is displayed
 * and what currentParagraphIndex points into. SearchView queries filter data into currentData on
 * an AsyncTask, and pausing stores the current paragraph's id as the last viewed one.
 */
package com.norbevan.book.view.book.chapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.EntityRatingController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.controller.RateMeController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;
import com.norbevan.book.view.base.BackTitleView;
import com.norbevan.book.view.base.ProStatusObserverFragment;
import com.norbevan.book.view.base.SegmentView;
import com.norbevan.book.view.comments.CommentsDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BookChapterBaseViewFragment extends ProStatusObserverFragment implements LocalPropertiesParams, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Bundle key that saveDataToRestore writes and that isHasDataToRestore and loadData read back.
     */
    protected static final String CURRENT_PARAGRAPH_INDEX_STATE = "current_paragraph_index_state";

    protected TextView titleTextView;
    protected SegmentView viewTypeSegmentView;
    protected SearchView searchView;
    protected View mainContainer;

    private View mainContainerWithoutHeader;
    private View infoLabel;
    private BackTitleView backTitleView;

    protected int chapterId;
    protected Chapter chapter;

    protected int chapterIndex;
    protected BookSectionTypeEnum sectionType;

    /**
     * Index into currentData, not data, so it refers to a different paragraph once search results
     * replace currentData; a non-empty search result resets it to 0.
     */
    protected int currentParagraphIndex;
    protected List<Paragraph> data;
    /**
     * Rebuilt as a full copy of data after loading, or replaced by the list a search returns.
     */
    protected List<Paragraph> currentData;

    protected EntityRatingController entityRatingController;
    protected BookDataController dataController;

    protected boolean needShowComments;
    protected CommentObject commentToShow;
    /**
     * Only values above zero are acted on; loadData then moves currentParagraphIndex to this
     * paragraph.
     */
    protected int paragraphIdToShow;
    protected boolean isSwipeEnabled;

    protected String searchQuery;
    private SearchTask searchTask;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getViewId(), null);
        controller.setLoaderVisibility(true, false);
        getComponentsFromLayout(rootView);
        return rootView;
    }

    protected void getComponentsFromLayout(View rootView) {
        searchView = rootView.findViewById(R.id.searchView);
        mainContainer = rootView.findViewById(R.id.mainContainer);
        viewTypeSegmentView = rootView.findViewById(R.id.viewTypeSegmentView);
        titleTextView = rootView.findViewById(R.id.chapterTitleTextView);
        mainContainerWithoutHeader = rootView.findViewById(R.id.mainContainerWithoutHeader);
        infoLabel = rootView.findViewById(R.id.infoLabel);
        backTitleView = rootView.findViewById(R.id.backTitleView);
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs on every view state restore, so controllers and chapter data are rebuilt each time
        // the view is recreated.
        startViewController();
    }

    protected void startViewController() {
        entityRatingController = new EntityRatingController();
        dataController = new BookDataController();

        mainContainer.setVisibility(View.GONE);
        searchQuery = "";

        loadData(new OnCompletedListener() {
            @Override
            public void onSuccess(Object result) {
                dataLoaded();
            }
        });
    }

    @Override
    protected void dataLoaded() {
        updateTitleView();
        new RateMeController().tryShowRateDialog();
    }

    protected abstract void updateTitleView();

    protected void loadData(final OnCompletedListener completedListener) {
        controller.checkSession();

        // The restored index is applied first, so a positive paragraphIdToShow set below takes
        // precedence over it.
        if (isHasDataToRestore()) {
            currentParagraphIndex = dataToRestore.getInt(CURRENT_PARAGRAPH_INDEX_STATE);
        }

        setData();
        // Math.max clamps a negative lookup result to 0; for example, if getParagraphIndex returns
        // -1 for an id not in data, the first paragraph becomes current.
        if (paragraphIdToShow > 0)
            currentParagraphIndex = Math.max(dataController.getParagraphIndex(data, paragraphIdToShow), 0);

        // Ratings and comment counts are loaded one after the other, and every failure path still
        // calls onSuccess with a message, so dataLoaded runs whether or not they succeed.
        entityRatingController.loadData(dataController.getIds(currentData), EntityTypeEnum.PARAGRAPH, new OnCompletedListener() {
            @Override
            public void onSuccess(Object result) {
                new CommentsController().loadEntitiesCommentsCount(dataController.getIds(currentData), EntityTypeEnum.PARAGRAPH, new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object commentsCount) {
                        try {
                            // Counts are matched by position, so the i-th count goes to the i-th
                            // paragraph of data. The ids were taken from currentData, which
                            // setData had just copied from data, so the positions line up; a bad
                            // cast or a short list falls into the catch below.
                            List<Integer> items = (List<Integer>) commentsCount;
                            int i = 0;
                            for (Paragraph paragraph : data) {
                                paragraph.setCommentsCount(items.get(i));
                                i++;
                            }
                            // Recopied from data, which drops any filtered list currentData held
                            // before.
                            currentData = new ArrayList<>(data);
                            completedListener.onSuccess(commentsCount);
                        } catch (Exception ex) {
                            completedListener.onSuccess(ex.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        completedListener.onSuccess(message);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                completedListener.onSuccess(message);
            }
        });
    }

    private void setData() {
        chapter = dataController.getChapter(chapterId, getSectionType());
        chapterIndex = dataController.getChapterIndex(chapter, getSectionType());
        // The boolean is true only when the stored view type is BY_PARAGRAPH.
        data = (List<Paragraph>) dataController.getBookChapterData(chapter, DataControllerHelper.getBookViewType() == BookViewTypeEnum.BY_PARAGRAPH);
        currentData = new ArrayList<>(data);
    }

    protected BookSectionTypeEnum getSectionType() {
        return sectionType;
    }


    protected void updateComponents() {
        // The segment index is set from the enum ordinal, while the listener below maps index 0 to
        // BY_PARAGRAPH and any other index to LIST.
        viewTypeSegmentView.setSelectedIndex(DataControllerHelper.getBookViewType().ordinal());
        backTitleView.setTitle(getScreenTitle());
    }

    protected void addListeners() {
        viewTypeSegmentView.setOnStateChangedListener(selectedIndex -> {
            BookViewTypeEnum bookViewType = selectedIndex == 0 ? BookViewTypeEnum.BY_PARAGRAPH : BookViewTypeEnum.LIST;
            changeViewTypeAndGoToParagraph(getCurrentParagraph(), bookViewType, false);
        });
    }

    protected void changeViewTypeAndGoToParagraph(Paragraph paragraph, BookViewTypeEnum bookViewType, boolean needEdit) {
        // The view type is stored as its ordinal and is applied by navigating to the paragraph
        // again rather than by redrawing this fragment.
        new LocalPropertyController().setProperty(BOOK_VIEW_TYPE, bookViewType.ordinal());
        new ParagraphController().goToParagraph(paragraph, needEdit, null);
    }

    protected void showPrevChapter() {
        // Nothing happens at the first chapter (a null lookup) or when the neighbouring chapter is
        // locked.
        Chapter prevChapter = BookDataController.getInstance().getChapterByIndex(chapterIndex - 1, sectionType);
        if (prevChapter == null)
            return;
        if (!BookDataController.getInstance().isUnlocked(prevChapter))
            return;
        new ParagraphController().goToParagraph(-1, prevChapter.getId(), getSectionType(), false, null);
    }

    protected void showNextChapter() {
        Chapter nextChapter = BookDataController.getInstance().getChapterByIndex(chapterIndex + 1, sectionType);
        if (nextChapter == null)
            return;
        if (!BookDataController.getInstance().isUnlocked(nextChapter))
            return;
        new ParagraphController().goToParagraph(-1, nextChapter.getId(), getSectionType(), false, null);
    }

    private String getScreenTitle() {
        // Only the DEFAULT section has a screen title; any other section gets an empty string.
        switch (getSectionType()) {
            case DEFAULT:
                return getString(R.string.reading);
        }
        return "";
    }

    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.PARAGRAPH;
    }

    @Override
    protected void onProStatusChanged(boolean isProEnabled) {
        // Refreshes only when pro status turns on and the fragment is still attached to a context.
        if (isProEnabled && getContext() != null)
            updateComponents();
    }

    protected boolean onContentScrolled(int scrollY) {
        // Uses two thresholds: the segment view hides above 250 and reappears only at 0 or less,
        // so between 1 and 250 nothing changes. For example, scrolling to 300 hides it, back to
        // 100 leaves it hidden, and 0 shows it again. Returns true only when visibility actually
        // changed.
        if (scrollY > 250) {
            if (viewTypeSegmentView.getVisibility() == View.VISIBLE) {
                viewTypeSegmentView.setVisibility(View.GONE);
                return true;
            }
        } else if (scrollY <= 0) {
            if (viewTypeSegmentView.getVisibility() == View.GONE) {
                viewTypeSegmentView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    protected Paragraph getCurrentParagraph() {
        return getParagraph(currentParagraphIndex);
    }

    private Paragraph getParagraph(int position) {
        // List.get throws for an index outside currentData, so the null check in
        // saveLastViewedParagraph only covers a null element.
        return currentData.get(position);
    }

    private void saveLastViewedParagraph() {
        Paragraph paragraph = getCurrentParagraph();
        if (paragraph != null) {
            new LocalPropertyController().setProperty(LAST_VIEWED_PARAGRAPH_ID, paragraph.getId());
        }
    }

    @Override
    public boolean onClose() {
        search("");
        backTitleView.setTitleVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Typing does not search; only clearing the text does, while non-empty queries wait for
        // submit.
        if (query.isEmpty())
            search(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    private void search(String query) {
        // AsyncTask.cancel(false) lets a running doInBackground finish but stops its
        // onPostExecute, so results from an older query never replace newer ones.
        if (searchTask != null)
            searchTask.cancel(false);
        searchQuery = query.trim();
        controller.setLoaderVisibility(true);
        searchTask = new SearchTask();
        searchTask.execute(searchQuery);
    }

    private void searchTaskOnPostExecute(List<Paragraph> result) {
        // With no matches, the list is hidden and the info label shown, while currentData and the
        // index keep their previous values.
        if (result.size() == 0) {
            mainContainerWithoutHeader.setVisibility(View.GONE);
            infoLabel.setVisibility(View.VISIBLE);
        } else {
            currentParagraphIndex = 0;
            mainContainerWithoutHeader.setVisibility(View.VISIBLE);
            infoLabel.setVisibility(View.INVISIBLE);

            currentData = result;
            // Runs dataLoaded again so the subclass redraws from the filtered list; this also
            // repeats the rate-dialog attempt.
            dataLoaded();
        }

        controller.setLoaderVisibility(false);
        // Cleared so the next search does not cancel a task that has already finished.
        searchTask = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            // Hides the title while the search field is open; onClose makes it visible again.
            searchView.setOnSearchClickListener(view -> {
                backTitleView.setTitleVisibility(View.INVISIBLE);
            });
        }
    }

    @Override
    public void onPause() {
        // The query and close listeners are detached here and reattached in onResume, so they are
        // only active while the fragment is resumed.
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
        }
        // Stored before super.onPause so the id is kept whenever the fragment leaves the
        // foreground.
        saveLastViewedParagraph();
        super.onPause();
    }

    @Override
    public void saveDataToRestore(Bundle outState) {
        // Only the index is saved; the paragraphs themselves are reloaded in loadData.
        outState.putInt(CURRENT_PARAGRAPH_INDEX_STATE, currentParagraphIndex);
    }

    protected boolean isHasDataToRestore() {
        return dataToRestore != null && dataToRestore.containsKey(CURRENT_PARAGRAPH_INDEX_STATE);
    }

    protected void showComments(Paragraph paragraph, CommentObject commentOnLoad) {
        CommentsDialogFragment commentsFragment = new CommentsDialogFragment();
        setEntityDataToCommentsView(commentsFragment, paragraph, commentOnLoad);

        commentsFragment.show(controller.getSupportFragmentManager(), "CommentsDialogFragment");
        needShowComments = false;
        // Swipe detection is off while the comments dialog is open and comes back on close with
        // the subclass's ignore list.
        if (isSwipeEnabled) {
            disableSwipeDetection();

            commentsFragment.setOnCloseListener(() -> {
                enableSwipeDetection(getSwipeIgnore());
            });

        }
    }

    protected void setEntityDataToCommentsView(CommentsDialogFragment commentsView, Paragraph paragraph, CommentObject commentOnLoad) {
        // The paragraph id is passed as a string, together with the current height of
        // mainContainer.
        commentsView.setData(paragraph.getId() + "", EntityTypeEnum.PARAGRAPH, commentOnLoad, mainContainer.getHeight());
    }

    protected int[] getSwipeIgnore() {
        // Default returns null; subclasses override this to pass their own ignore list to
        // enableSwipeDetection.
        return null;
    }

    protected abstract int getViewId();

    /**
     * Non-static inner task that reads the fragment's data list off the main thread. An empty
     * query returns the data list itself, so currentData becomes the same list object as data.
     */
    class SearchTask extends AsyncTask<String, Void, List<Paragraph>> {

        @Override
        protected List<Paragraph> doInBackground(String... inputData) {
            List<Paragraph> result = new ArrayList<>();
            String query = inputData[0];
            if (query.isEmpty())
                result = data;
            else
                result = new BookDataController().search(query, data);
            return result;
        }

        @Override
        protected void onPostExecute(List<Paragraph> result) {
            super.onPostExecute(result);
            searchTaskOnPostExecute(result);
        }
    }
}
