/*
 * Lists the user's favorite paragraphs, which can be filtered by section type, searched by text,
 * reordered by dragging and removed by swiping. Loading syncs the FAVORITES provider, then reads
 * local entities, resolves paragraph ids and sorts them with FavoritesController. Three lists form
 * a pipeline: data holds every favorite, filteredData holds those whose section type is selected,
 * and currentData is what the adapter shows after any search. After a drag or a swipe, the stored
 * favorites are changed and the whole pipeline is rebuilt from storage. Search listeners are
 * attached in onResume and detached in onPause.
 */
package com.norbevan.book.view.book.favorites;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.FavoritesController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.listener.OnFinishListener;
import com.norbevan.book.view.BottomNavigationBaseFragment;
import com.norbevan.book.view.base.SwipeAndDragHelper;
import com.norbevan.book.view.base.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookFavoritesViewFragment extends BottomNavigationBaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, SwipeAndDragHelper.ActionCompletionContract {

    private RecyclerView recyclerView;
    private BookFavoritesDataAdapter dataAdapter;
    private WrapContentLinearLayoutManager dataLayoutManager;
    private SearchView searchView;
    private View filterButton;
    private TextView infoLabel;
    private View titleTextView;

    /**
     * Trimmed search text, where empty means no search.
     */
    private String searchQuery;
    /**
     * Section types a paragraph must have to stay in filteredData.
     */
    private List<BookSectionTypeEnum> filterTypes;

    private SwipeAndDragHelper swipeAndDragHelper;

    private List<Paragraph> data;
    private List<Paragraph> filteredData;
    /**
     * The list the adapter displays, so adapter positions index into this list.
     */
    private List<Paragraph> currentData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in the base-class field, so it is built once and later calls keep the
        // components and their state.
        if (view == null) {
            view = inflater.inflate(R.layout.pdd_favorites, null);
            getComponentsFromLayout(view);
            setupViewComponents();
            // currentData is still empty here, so the info label shows until data arrives.
            updateVisibilityRecyclerView();
            addListeners();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller.setLoaderVisibility(true);

        DataController.getInstance().getDataSynchronized(DataProviderEnum.FAVORITES, new OnCompletedListener() {
            @Override
            public void onSuccess(Object object) {
                // Re-renders only when the freshly read list differs element by element, which
                // avoids a full refresh when nothing changed.
                List<Paragraph> loadedData = getData();
                if (!data.equals(loadedData)) {
                    setData(loadedData);
                    dataLoaded();
                }
                controller.setLoaderVisibility(false);
            }
        });
    }

    /**
     * Keeps the input order, and an empty filterTypes yields an empty list.
     */
    private List<Paragraph> useFilter(List<Paragraph> list) {
        List<Paragraph> filteredData = new ArrayList<>();

        for(Paragraph paragraph : list) {
            if (filterTypes.contains(paragraph.getSectionType())) {
                filteredData.add(paragraph);
            }
        }

        return filteredData;
    }

    private void getComponentsFromLayout(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        searchView = view.findViewById(R.id.searchView);
        filterButton = view.findViewById(R.id.filterButton);
        infoLabel = view.findViewById(R.id.infoLabel);
        titleTextView = view.findViewById(R.id.titleTextView);
    }

    private void setData(List<Paragraph> data) {
        this.data = data;
        filteredData = useFilter(data);
        // Reapplies the active search so a reload keeps the user's results, and copies the list
        // when there is no search so currentData is a separate list from filteredData.
        currentData = searchQuery.isEmpty() ? new ArrayList<>(filteredData) : new BookDataController().search(searchQuery, filteredData);
    }

    private void setupViewComponents() {
        searchQuery = "";
        // Every section type is selected at first, so nothing is filtered out.
        filterTypes = Arrays.asList(BookSectionTypeEnum.values());

        // Makes all three lists non-null before the adapter and the visibility check read them.
        setData(new ArrayList<>());

        dataAdapter = new BookFavoritesDataAdapter(data);
        dataLayoutManager = new WrapContentLinearLayoutManager(controller);
        recyclerView.setLayoutManager(dataLayoutManager);

        swipeAndDragHelper = new SwipeAndDragHelper(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);
        recyclerView.setAdapter(dataAdapter);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void setFilterTypes(List<BookSectionTypeEnum> filterTypes) {
        // List.equals also compares order, so the same types in a different order still count as a
        // change.
        if (this.filterTypes.equals(filterTypes)) {
            return;
        }

        // A filter change drops any active search and shows the whole filtered list.
        searchQuery = "";
        this.filterTypes = filterTypes;
        filteredData = useFilter(data);
        currentData = new ArrayList<>(filteredData);
        dataLoaded();
    }

    private List<Paragraph> getData() {
        // Only PARAGRAPH entities are used, and ids that do not resolve to a paragraph are
        // skipped.
        List<Entity> entities = (List<Entity>) DataController
                .getInstance().getDataFromLocal(DataProviderEnum.FAVORITES);
        List<Paragraph> paragraphs = new ArrayList<>();
        BookDataController bookDataController = new BookDataController();
        for (Entity entity : entities) {
            if (entity.getType() == EntityTypeEnum.PARAGRAPH) {
                Paragraph paragraph = bookDataController.getParagraph(entity.getId());
                if (paragraph != null) {
                    paragraphs.add(paragraph);
                }
            }
        }

        return (List<Paragraph>) new FavoritesController().localSort(paragraphs);
    }

    private void addListeners() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // Positions refer to currentData, the displayed list. The stored order is swapped and then
        // reloaded, and the adapter gets a move notification rather than a full refresh.
        Paragraph paragraph1 = currentData.get(oldPosition);
        Paragraph paragraph2 = currentData.get(newPosition);

        new FavoritesController().swap(paragraph1, paragraph2);
        setData(getData());

        dataAdapter.setData(currentData);
        dataAdapter.notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onViewSwiped(final int position) {
        controller.setLoaderVisibility(true);
        // The position is captured so the removal notification in the callback targets the same
        // row.
        Paragraph paragraph = currentData.get(position);

        new FavoritesController().changeStatus(
                DataProviderEnum.FAVORITES, paragraph, false, true, new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object object) {
                        setData(getData());

                        dataAdapter.setData(currentData);
                        dataAdapter.notifyItemRemoved(position);

                        updateVisibilityRecyclerView();
                    }
                });
    }

    private void showFilterDialog() {
        DialogController.getInstance().showBookFavoritesFilterDialog(filterTypes, new OnFinishListener() {
            @Override
            public void onFinish(Object object, String message) {

                // The dialog returns the chosen types as an untyped object, which is cast back
                // here.
                List<BookSectionTypeEnum> newFilterTypes = (List<BookSectionTypeEnum>) object;
                setFilterTypes(newFilterTypes);
            }
        });
    }

    @Override
    public boolean onClose() {
        // Clearing the search restores the filtered list. Returning false keeps SearchView's
        // default close behavior of clearing and collapsing the field.
        search("");

        filterButton.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing only triggers a search when the field becomes empty, and non-empty text waits for
        // submit.
        if (s.isEmpty()) {
            search(s);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        search(s);

        return true;
    }

    private void search(String query) {
        // For example, "  stop " is searched as "stop", and the trimmed value is also what the
        // adapter uses when drawing rows.
        searchQuery = query.trim();
        new SearchTask().execute(searchQuery);
    }

    class SearchTask extends AsyncTask<String, Void, List<Paragraph>> {

        @Override
        protected List<Paragraph> doInBackground(String... strings) {
            List<Paragraph> paragraphs = new ArrayList<>();

            String query = strings[0];

            // An empty query returns filteredData itself rather than a copy.
            if (query.isEmpty()) {
                paragraphs = filteredData;
            } else {
                BookDataController bookDataController = new BookDataController();
                paragraphs = bookDataController.search(query, filteredData);
            }

            return paragraphs;
        }

        @Override
        protected void onPostExecute(List<Paragraph> paragraphs) {
            super.onPostExecute(paragraphs);
            searchTaskOnPostExecute(paragraphs);
        }
    };

    private void searchTaskOnPostExecute(List<Paragraph> paragraphs) {
        // Results replace the displayed list and trigger a full re-render.
        currentData = paragraphs;
        dataLoaded();
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();
        dataAdapter.setData(currentData);
        dataAdapter.setSearchQuery(searchQuery);
        dataAdapter.notifyDataSetChanged();

        updateVisibilityRecyclerView();
    }

    private void updateVisibilityRecyclerView() {
        // The label is shown exactly when the displayed list is empty, and it is made INVISIBLE
        // rather than GONE when hidden.
        if (currentData.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            infoLabel.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            infoLabel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners exist only while the fragment is resumed, so no search callbacks run while it
        // is paused.
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            // Expanding search hides the filter button and title, and onClose shows them again.
            searchView.setOnSearchClickListener(v -> {
                filterButton.setVisibility(View.INVISIBLE);
                titleTextView.setVisibility(View.INVISIBLE);
            });
        }
    }

    @Override
    public void onPause() {
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
            searchView.setOnSearchClickListener(null);
        }
        super.onPause();
    }

}
