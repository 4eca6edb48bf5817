/*
 * A subclass supplies the loading state, the last-page flag and the load itself. onScrolled calls
 * loadMoreItems on every scroll event while the end of the list is in view, so isLoading has to
 * turn true as soon as a load starts or requests repeat.
 */
package com.norbevan.book.view.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// asks for the next page when the list is scrolled to its end
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition is -1 when nothing is laid out, which is why the check for
        // it is needed. For example, 10 children shown from position 40 in a 50-item list gives 10
        // + 40 >= 50, which triggers a load.
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0
                && visibleItemCount + firstVisibleItemPosition >= layoutManager.getItemCount()) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
