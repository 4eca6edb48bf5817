/*
 * Overlay that switches between a full progress panel, an alpha progress panel, a retry panel and
 * being hidden. Every constructor inflates the layout into this view and starts hidden.
 * loadingFailed stores a task, and the retry button hides the overlay and then runs that task.
 */
package com.norbevan.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;

public class LoadingView extends FrameLayout {

    private View progressContainer;
    private View refreshContainer;
    private View refreshButton;
    private Runnable task;
    private View alphaProgressContainer;

    public LoadingView(Context context) {
        super(context);
        setup();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public void setup() {
        inflate(getContext(), R.layout.loading_view, this);
        getComponentsFromLayout();
        setupComponents();
        addListeners();
    }

    private void setupComponents() {
        // Hiding everything is the starting state and also the reset that the retry button uses.
        loadingCompleted();
    }

    private void addListeners() {
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setupComponents();
                if (task != null) {
                    // The task runs through the main activity's runOnUiThread. It stays stored, so
                    // a later retry runs it again unless loadingFailed replaces it.
                    MainActivity.getInstance().runOnUiThread(task);
                }
            }
        });
    }

    private void getComponentsFromLayout() {
        progressContainer = findViewById(R.id.progressContainer);
        refreshContainer = findViewById(R.id.refreshContainer);
        refreshButton = findViewById(R.id.refreshButton);
        alphaProgressContainer = findViewById(R.id.alphaProgressContainer);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        // Shows the full progress panel and leaves the alpha panel as it was.
        progressContainer.setVisibility(View.VISIBLE);
        refreshContainer.setVisibility(View.GONE);
    }
    public void showAlphaLoading() {
        setVisibility(View.VISIBLE);
        alphaProgressContainer.setVisibility(View.VISIBLE);
        refreshContainer.setVisibility(View.GONE);
    }
    public void hideAlphaLoading() {
        // Hides the whole overlay, not only the alpha panel, so any other panel that was showing
        // is hidden too.
        setVisibility(View.GONE);
        alphaProgressContainer.setVisibility(View.GONE);
    }

    public void loadingFailed(Runnable task) {
        setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        alphaProgressContainer.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.VISIBLE);
        // Replaces any earlier retry task. A null task leaves the retry button with nothing to
        // run.
        this.task = task;
    }

    public void loadingCompleted() {
        setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        alphaProgressContainer.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.GONE);
    }

}
