/*
 * Shows a chapter's paragraphs in a RecyclerView, with one HtmlParagraphView per row in list mode.
 * Callers supply the list, the search query, the rating controller and the comment listener
 * through setters, and each bind passes the current values to the paragraph view. Recycled views
 * are released, except the first one this adapter recycles.
 */
package com.norbevan.book.view.book.chapter.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.controller.EntityRatingController;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.view.book.chapter.HtmlParagraphView;
import com.norbevan.book.view.book.chapter.ParagraphView;

import java.util.List;

public class ByListBookChapterViewAdapter extends RecyclerView.Adapter<ByListBookChapterViewAdapter.ThisViewHolder> {

    private List<Paragraph> data;
    private String searchQuery = "";
    private EntityRatingController entityRatingController;
    private Consumer<Paragraph> watchCommentsListener;

    /**
     * Set on the first recycle and never reset, so only the first holder this adapter ever
     * recycles skips release.
     */
    private boolean isFirstViewHasRecycled = false;

    public ByListBookChapterViewAdapter(List<Paragraph> data) {
        this.data = data;
    }

    public void setEntityRatingController(EntityRatingController entityRatingController) {
        this.entityRatingController = entityRatingController;
    }

    @NonNull
    @Override
    public ThisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HtmlParagraphView paragraphView = new HtmlParagraphView(parent.getContext());
        return new ThisViewHolder(paragraphView);
    }

    @Override
    public void onBindViewHolder(@NonNull ThisViewHolder holder, int position) {
        Paragraph paragraph = data.get(position);
        // The query, controller and listener are read at bind time, so changing them affects only
        // rows bound later. The flag is false and the last argument is null for every row.
        holder.paragraphView.setData(paragraph, searchQuery, BookViewTypeEnum.LIST, entityRatingController, false, watchCommentsListener, null);
    }

    @Override
    public void onViewRecycled(@NonNull ThisViewHolder holder) {
        super.onViewRecycled(holder);
        if(isFirstViewHasRecycled) {
            holder.paragraphView.release();
        } else {
            isFirstViewHasRecycled = true;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setData(List<Paragraph> data) {
        this.data = data;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setWatchCommentsListener(Consumer<Paragraph> watchCommentsListener) {
        this.watchCommentsListener = watchCommentsListener;
    }

    public static class ThisViewHolder extends RecyclerView.ViewHolder {

        ParagraphView paragraphView;
        public ThisViewHolder(@NonNull ViewGroup itemView) {
            super(itemView);
            // The cast expects every item view to also be a ParagraphView; any other view type
            // throws ClassCastException here.
            this.paragraphView = (ParagraphView) itemView;
        }
    }
}
