/*
 * Shows a mixed list of chapters and paragraphs in a RecyclerView. Every row uses one layout and
 * reveals either its chapter part or its bookmark part depending on the entity type. For each
 * bound row it asks BookDataController whether the content is unlocked, dims locked rows, and
 * wires a click that either navigates through ParagraphController or shows the free-account
 * dialog. The list and the search query are held by reference and read only when rows are bound.
 */
package com.norbevan.book.view.book.content;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.view.book.bookmark.BookmarkView;

import java.util.List;

public class BookContentDataAdapter extends RecyclerView.Adapter<BookContentDataAdapter.ThisViewHolder> {

    /**
     * Held by reference and read directly by getItemCount, so it must be non-null.
     */
    private List<? extends BookEntity> data;
    private String searchQuery;

    public BookContentDataAdapter(List<? extends BookEntity> data) {
        this.data = data;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh
     * before rows reflect it.
     */
    public void setData(List<? extends BookEntity> data) {
        this.data = data;
    }

    /**
     * Used only when paragraph rows are bound; rows already on screen keep the old query until
     * they are rebound.
     */
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @NonNull
    @Override
    public ThisViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {
        @SuppressLint("InflateParams") ViewGroup viewGroup =
                (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.book_content_entity_view, parent, false);
        // Clears any foreground drawable set on the inflated root view.
        viewGroup.setForeground(null);
        return new ThisViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThisViewHolder holder,
                                 int position) {
        BookEntity entity = data.get(position);
        final BookDataController bookDataController = new BookDataController();
        if (entity instanceof Chapter) {
            final Chapter chapter = (Chapter) entity;
            // Unlock state is read once at bind time and captured by the click listener, so a
            // change in access shows only after the row is rebound.
            final boolean isUnlocked = bookDataController.isUnlocked(chapter);
            holder.chapterContainer.setVisibility(View.VISIBLE);
            holder.bookmarkView.setVisibility(View.GONE);
            // The number comes from the row position, not from the chapter, so the first row shows
            // "1.".
            holder.prefixTextView.setText((holder.getAdapterPosition() + 1) + ".");
            holder.titleTextView.setText(chapter.getTitle());
            holder.itemView.setAlpha(isUnlocked ? 1.f : .34f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isUnlocked) {
                        // A chapter row opens paragraph id 0 of that chapter, with comments hidden
                        // and no comment selected.
                        new ParagraphController().goToParagraph(0, chapter.getId(), chapter.getSectionType(), false, null);
                    } else {
                        DialogController.getInstance().showFreeAccountDescriptionDialog();
                    }
                }
            });
        } else if (entity instanceof Paragraph) {
            holder.chapterContainer.setVisibility(View.GONE);
            holder.bookmarkView.setVisibility(View.VISIBLE);
            final Paragraph paragraph = (Paragraph) entity;
            // A paragraph's access follows its chapter and section type rather than the paragraph
            // itself.
            final boolean isUnlocked = bookDataController.isUnlocked(paragraph.getChapterId(), paragraph.getSectionType());
            holder.itemView.setAlpha(isUnlocked ? 1.f : .34f);
            holder.bookmarkView.init(paragraph, searchQuery);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isUnlocked) {
                        new ParagraphController().goToParagraph(paragraph.getId(), paragraph.getChapterId(), paragraph.getSectionType(), false, null);
                    } else {
                        DialogController.getInstance().showFreeAccountDescriptionDialog();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ThisViewHolder extends RecyclerView.ViewHolder {

        TextView prefixTextView;
        TextView titleTextView;
        View chapterContainer;
        BookmarkView bookmarkView;

        public ThisViewHolder(ViewGroup itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every rebind.
            prefixTextView = itemView.findViewById(R.id.prefixTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            chapterContainer = itemView.findViewById(R.id.chapterContainer);
            bookmarkView = itemView.findViewById(R.id.bookmarkView);
        }
    }
}
