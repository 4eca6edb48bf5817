/*
 * Bookmark item whose layout adds a web-view container, a WebView and a progress view to the
 * shared title and section badge; its drawing is the base class's.
 */
package com.norbevan.book.view.book.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.norbevan.book.R;

public class HtmlBookmarkView extends BookmarkView {

    /**
     * Assigned in getComponentsFromLayout while the superclass constructor is still running;
     * giving these fields an initializer, even = null, would overwrite them once that constructor
     * returns.
     */
    private View webViewContainer;
    private WebView contentWebView;
    private View webViewProgressView;

    private final int contentWebViewMaxHeightDP = 150;

    private boolean isLoaded;

    public HtmlBookmarkView(Context context) {
        super(context);
    }

    public HtmlBookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlBookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getComponentsFromLayout() {
        // The base lookup must run too, since the base updateComponents writes to the title and
        // badge views it finds.
        super.getComponentsFromLayout();
        webViewContainer = findViewById(R.id.webViewContainer);
        contentWebView = findViewById(R.id.contentWebView);
        webViewProgressView = findViewById(R.id.webViewProgressView);
    }

    @Override
    protected void updateComponents() {
        super.updateComponents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.html_bookmark_view;
    }
}
