/*
 * Shows one paragraph's HTML in a WebView. updateViewComponents builds the page with
 * HtmlController, configures the WebView, and registers a JavaScript bridge named "Android" before
 * loading the page. When loading finishes, body margins are cleared, matches of the search query
 * are highlighted, and the page reports its body scrollHeight through the bridge. In LIST mode
 * that height sizes the WebView to its content, and onReadyAction is then called in every mode.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norbevan.book.R;
import com.norbevan.book.controller.HtmlController;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.HtmlParagraph;

public class HtmlParagraphView extends ParagraphView {

    private WebView contentWebView;

    public HtmlParagraphView(Context context) {
        this(context, null);
    }

    public HtmlParagraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtmlParagraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getComponentsFromLayout() {
        super.getComponentsFromLayout();
        contentWebView = findViewById(R.id.contentWebView);
    }

    @Override
    protected void updateViewComponents(String searchQuery) {
        updateContent(searchQuery);
        updateActionsView(searchQuery);
    }

    private void updateContent(String searchQuery) {
        String html = new HtmlController().prepareAppearance(getContext(), paragraph.getContent(), paragraph.getTitle());


        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.getSettings().setLoadWithOverviewMode(true);
        contentWebView.getSettings().setUseWideViewPort(true);

        // A new client and bridge are installed on every update, and each loaded page triggers its
        // own resize call.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                removeBodyMargins();
                // Highlights the search query's matches in the loaded page.
                view.findAllAsync(searchQuery);
                // Calls the bridge's resize method with the body height in CSS pixels.
                view.loadUrl("javascript:Android.resize(document.body.scrollHeight)");
            }
        });

        // Registered before loadDataWithBaseURL so the bridge is present for the page loaded
        // below.
        contentWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void resize(final float height) {
                // JavascriptInterface methods run off the UI thread, so layout changes are posted
                // back to the view.
                contentWebView.post(() -> {
                    if (viewType == BookViewTypeEnum.LIST) {

                        // Adds 26 CSS pixels and scales by screen density; for example, a height
                        // of 400 at density 2 gives (400 + 26) * 2 = 852 pixels.
                        int newHeight = (int) ((height + 26) * getResources().getDisplayMetrics().density);
                        contentWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
                    }
                    if (onReadyAction != null)
                        onReadyAction.accept(null);
                });
            }
        }, "Android");

        contentWebView.setVerticalScrollBarEnabled(false);
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        contentWebView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
    }

    private void removeBodyMargins() {
        contentWebView.evaluateJavascript("document.body.style.margin = '0'; document.body.style.padding = '0';", null);
    }

    private HtmlParagraph getHtmlParagraph() {
        return (HtmlParagraph) paragraph;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.html_paragraph_view;
    }
}
