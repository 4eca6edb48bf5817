/*
 * An abstract base for paragraph views: a subclass supplies the layout and the paragraph
 * rendering, and this class wires in the shared actions bar and options panel found in that
 * layout. setData stores the paragraph and passes everything, together with the options panel, to
 * the actions bar. It then asks the subclass to render.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.util.Consumer;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.EntityRatingController;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Paragraph;

public abstract class ParagraphView extends FrameLayout {

    protected Paragraph paragraph;
    protected BookViewTypeEnum viewType;
    private ParagraphActionsView actionsView;

    private ParagraphOptionsView optionsView;

    protected boolean isDialog;
    protected Consumer onReadyAction;

    public ParagraphView(Context context) {
        this(context, null);
    }

    public ParagraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParagraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The is_dialog attribute, false when absent, is the only value read here; in dialog mode
        // the actions bar hides itself.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ParagraphView, defStyle, 0);
        setupAttributes(a);
        a.recycle();

        setup(context);
    }

    /**
     * Every subclass layout must contain pvActionsView and pvOptionsView, because setData uses
     * both.
     */
    protected void getComponentsFromLayout() {
        actionsView = findViewById(R.id.pvActionsView);
        optionsView = findViewById(R.id.pvOptionsView);
    }

    /**
     * Called from the constructor, before subclass field initializers run, so it must not depend
     * on subclass instance fields.
     */
    protected abstract int getLayoutId();

    private void setup(Context context) {
        inflate(context, getLayoutId(), this);
        getComponentsFromLayout();
    }

    private void setupAttributes(TypedArray attributes) {
        isDialog = attributes.getBoolean(R.styleable.ParagraphView_is_dialog, false);
    }

    public boolean setData(Paragraph paragraph, String searchQuery, BookViewTypeEnum viewType, EntityRatingController entityRatingController, boolean isWithOptions, Consumer onReadyAction) {
        // This overload passes no comments listener, so the comments buttons then do nothing.
        return setData(paragraph, searchQuery, viewType, entityRatingController, isWithOptions, null, onReadyAction);
    }

    public boolean setData(Paragraph paragraph, String searchQuery, BookViewTypeEnum viewType, EntityRatingController entityRatingController, boolean isWithOptions, Consumer<Paragraph> watchCommentsListener, Consumer onReadyAction) {
        this.paragraph = paragraph;
        this.viewType = viewType;
        this.onReadyAction = onReadyAction;

        actionsView.setData(isDialog, paragraph, entityRatingController, searchQuery, MainActivity.getInstance(), optionsView, isWithOptions, watchCommentsListener);

        updateViewComponents(searchQuery);
        // Always returns true.
        return true;
    }

    public void release() {

    }

    protected abstract void updateViewComponents(String searchQuery);

    /**
     * searchQuery is not used; only the actions bar is refreshed.
     */
    protected void updateActionsView(String searchQuery) {
        actionsView.updateViewComponents();
    }

    public Paragraph getParagraph() {
        return paragraph;
    }

}
