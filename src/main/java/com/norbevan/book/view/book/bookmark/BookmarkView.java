/*
 * Base for bookmark list items: each constructor inflates the subclass's layout into this
 * FrameLayout and looks up its views, then init binds a paragraph and a search query and redraws.
 * updateComponents fills the shared title and section badge through ParagraphController, and
 * subclasses extend both view lookup and drawing.
 */
package com.norbevan.book.view.book.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Paragraph;

public abstract class BookmarkView extends FrameLayout {

    private TextView titleTextView;
    private TextView chapterTypeTextView;

    /**
     * Protected so that subclasses can read the bound paragraph and query in their own
     * updateComponents.
     */
    protected Paragraph paragraph;
    protected String sQuery;

    public BookmarkView(Context context) {
        super(context);
        setup(context);
    }

    public BookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public BookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        // Runs during the superclass constructor, before subclass field initializers, so
        // getLayoutId and overridden getComponentsFromLayout must not rely on subclass instance
        // fields already holding values.
        inflate(context, getLayoutId(), this);
        getComponentsFromLayout();
    }

    public void init(Paragraph paragraph, String query) {
        this.paragraph = paragraph;
        this.sQuery = query;
        updateComponents();
    }

    protected void getComponentsFromLayout() {
        titleTextView = findViewById(R.id.titleTextView);
        chapterTypeTextView = findViewById(R.id.chapterTypeTextView);
    }

    /**
     * Needs init to have run first, because paragraph is dereferenced without a null check.
     */
    protected void updateComponents() {
        ParagraphController controller = new ParagraphController();
        BookSectionTypeEnum sectionType = paragraph.getSectionType();
        String fullTitle = controller.getFullTitle(paragraph);
        titleTextView.setText(fullTitle);

        chapterTypeTextView.setText(controller.getSectionTypeText(sectionType));
        chapterTypeTextView.setBackgroundResource(controller.getBackground(sectionType));
    }

    protected abstract int getLayoutId();
}
