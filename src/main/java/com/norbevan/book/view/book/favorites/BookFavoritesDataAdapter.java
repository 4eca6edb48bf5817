/*
 * Shows favorite paragraphs as rows built from a shared content layout, with the chapter header
 * hidden and a bookmark view filled from the paragraph and the current search query. Tapping a row
 * opens that paragraph through ParagraphController. The owner supplies the list and the query
 * through the setters. Neither setter notifies the RecyclerView, so the caller must call a notify
 * method afterwards.
 */
package com.norbevan.book.view.book.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.view.book.bookmark.BookmarkView;

import java.util.List;

public class BookFavoritesDataAdapter extends RecyclerView.Adapter<BookFavoritesDataAdapter.ThisViewHolder> {

    /**
     * Held by reference and replaced wholesale by setData, so getItemCount and binding always read
     * whatever list was set last.
     */
    private List<Paragraph> data;
    private String searchQuery;

    public BookFavoritesDataAdapter(List<Paragraph> data) {
        this.data = data;
        // Starts empty until the owner sets a query, and is passed to every bookmark view at bind
        // time.
        searchQuery = "";
    }

    public void setData(List<Paragraph> data) {
        this.data = data;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public ThisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ViewGroup listItem = (ViewGroup) layoutInflater.inflate(R.layout.book_content_entity_view, parent, false);
        // Removes any foreground drawable the inflated layout defines, so rows draw without it.
        listItem.setForeground(null);
        return new ThisViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ThisViewHolder holder, int position) {
        Paragraph paragraph = data.get(position);

        // Both visibilities are set on every bind because holders are recycled, and the layout is
        // shared with views that show chapters.
        holder.chapterContainer.setVisibility(View.GONE);
        holder.bookmarkView.setVisibility(View.VISIBLE);
        holder.bookmarkView.init(paragraph, searchQuery);

        // A fresh listener is made on each bind so it captures the paragraph now bound to this
        // recycled holder, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ParagraphController().goToParagraph(paragraph);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches a row's child views once at creation so binding does not repeat findViewById lookups.
     */
    public class ThisViewHolder extends RecyclerView.ViewHolder {

        TextView prefixTextView;
        TextView titleTextView;
        View chapterContainer;
        BookmarkView bookmarkView;


        public ThisViewHolder(ViewGroup itemView) {
            super(itemView);

            prefixTextView = itemView.findViewById(R.id.prefixTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            chapterContainer =  itemView.findViewById(R.id.chapterContainer);
            bookmarkView = itemView.findViewById(R.id.bookmarkView);
        }
    }

}
