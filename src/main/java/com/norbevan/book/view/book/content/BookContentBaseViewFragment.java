/*
 * Shows a searchable list of book entries for one section type. The section comes from the
 * navigation arguments, the full list is loaded once when the view is first built, and a
 * RecyclerView adapter displays it. Submitting a query starts a background task that asks the book
 * data controller to search that section. The adapter's list and query are then replaced on the
 * main thread, and clearing or closing the search restores the full list. Query and close
 * listeners are attached only between onResume and onPause.
 */
package com.norbevan.book.view.book.content;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.view.BottomNavigationBaseFragment;
import com.norbevan.book.view.base.BackTitleView;

import java.util.ArrayList;
import java.util.List;

public class BookContentBaseViewFragment extends BottomNavigationBaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private BookSectionTypeEnum sectionType;
    /**
     * Full list for the section, loaded once in setupViewComponents; an empty query reuses it
     * instead of searching.
     */
    private List<? extends BookEntity> data;
    /**
     * List handed to the adapter on each refresh; it starts as a copy of data and is replaced only
     * by non-empty search results.
     */
    private List<? extends BookEntity> currentData;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private LinearLayoutManager dataLayoutManager;
    private BookContentDataAdapter dataAdapter;
    /**
     * Search currently in flight, or null when none is running.
     */
    private SearchTask searchTask;
    private String searchQuery;
    private TextView infoLabel;
    private BackTitleView backTitleView;
    private View feedbackButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the inherited field, so setup and listeners run once per
        // fragment instance and later calls return the same view with its current list.
        if (null == view) {
            view = inflater.inflate(R.layout.book_content_layout, null);
            getComponentsFromLayout(view);
            setupViewComponents();
            addListeners();
        }
        return view;
    }

    private void getComponentsFromLayout(final View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        searchView = view.findViewById(R.id.searchView);
        infoLabel = view.findViewById(R.id.infoLabel);
        backTitleView = view.findViewById(R.id.backTitleView);
        feedbackButton = view.findViewById(R.id.feedbackButton);
    }

    private void setupViewComponents() {
        // sectionType must be read before getData and getScreenTitle below, since both use it;
        // without arguments it stays null.
        if (null != getArguments()) {
            BookContentBaseViewFragmentArgs args = BookContentBaseViewFragmentArgs.fromBundle(getArguments());
            sectionType = args.getSectionType();
        }

        data = getData();

        backTitleView.setTitle(getScreenTitle());
        backTitleView.setBackButtonVisibility(View.INVISIBLE);

        currentData = new ArrayList<>(data);

        dataAdapter = new BookContentDataAdapter(data);
        recyclerView.setAdapter(dataAdapter);

        dataLayoutManager = new LinearLayoutManager(controller);
        recyclerView.setLayoutManager(dataLayoutManager);
    }

    private String getScreenTitle() {
        // Only the DEFAULT section gets a title; every other section shows an empty string.
        switch (sectionType) {
            case DEFAULT:
                return getString(R.string.contents);
            default:
                return "";
        }
    }

    List<BookEntity> getData() {
        return (List<BookEntity>) BookDataController.getInstance().getBookData(sectionType);
    }

    private void addListeners() {
        feedbackButton.setOnClickListener(view -> NavigationController.getInstance().navigate(BookContentBaseViewFragmentDirections.actionEducationToFeedbackViewFragment()));
    }

    @Override
    public boolean onClose() {
        // An empty query makes SearchTask return the full list; returning false lets the
        // SearchView carry out its own close handling as well.
        search("");
        backTitleView.setTitleVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone does not search, and queries run only on submit; clearing the box is the
        // one change that searches, which restores the full list.
        if (newText.isEmpty()) {
            search(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    private void search(String query) {
        // cancel(false) lets the old task finish its background work, but AsyncTask then skips its
        // onPostExecute, so stale results never replace newer ones.
        if (null != searchTask) {
            searchTask.cancel(false);
        }
        // The trimmed query is also kept for the adapter; for example "  heart " becomes "heart",
        // and a query of only spaces becomes empty and so returns the full list.
        String[] params = new String[]{searchQuery = query.trim()};
        controller.setLoaderVisibility(true);
        searchTask = new SearchTask();
        searchTask.execute(params);
    }

    private void searchTaskOnPostExecute(List<? extends BookEntity> data) {
        // No matches: the list is hidden and the info label shown, while currentData and the
        // adapter keep their previous items, which reappear unchanged on the next non-empty
        // result.
        if (0 == data.size()) {
            recyclerView.setVisibility(View.GONE);
            infoLabel.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            infoLabel.setVisibility(View.INVISIBLE);
            currentData = data;
            dataLoaded();
        }
        controller.setLoaderVisibility(false);
        // Cleared so the next search finds no finished task to cancel.
        searchTask = null;
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();
        // The list and the query go to the adapter together before a full redraw, so the adapter
        // never shows a new list with an old query.
        dataAdapter.setData(currentData);
        dataAdapter.setSearchQuery(searchQuery);
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != searchView) {
            // Attached here and removed in onPause, so query and close events are handled only
            // while the fragment is resumed.
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);

            // Opening the search field hides the title; onClose makes it visible again.
            searchView.setOnSearchClickListener(view -> backTitleView.setTitleVisibility(View.INVISIBLE));
        }
    }

    @Override
    public void onPause() {
        if (null != searchView) {
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
        }
        super.onPause();
    }

    class SearchTask extends AsyncTask<String, Void, List<? extends BookEntity>> {

        @Override
        protected List<? extends BookEntity> doInBackground(String... strings) {
            List<? extends BookEntity> list = new ArrayList<>();
            String query = strings[0];
            // Runs off the main thread; an empty query skips the controller and returns the list
            // loaded at setup.
            if (query.isEmpty()) {
                list = data;
            } else {
                list = new BookDataController().search(query, sectionType);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<? extends BookEntity> result) {
            super.onPostExecute(result);
            // Runs on the main thread, where the views may be changed.
            searchTaskOnPostExecute(result);
        }
    }
}
