/*
 * Scroll view that reports when scrolling has stopped and finds which child of its inner
 * LinearLayout lies at the scroll offset. startScrollerTask saves getScrollY, then scrollerTask
 * re-reads it every scrollCheckDelay (100 ms), saving and rescheduling until two readings match,
 * then calls the listener.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class NorbevanScrollView extends ScrollView {
    private static final String TAG = "NorbevanScrollView";
    private OnScrollStoppedListener onScrollStoppedListener;
    private int initialPosition;

    private int scrollCheckDelay = 100;
    private Runnable scrollerTask = () -> {
        int newPosition = getScrollY();
        if (initialPosition - newPosition == 0) {

            // FINISHED SCROLLING
            if (onScrollStoppedListener != null) {
                onScrollStoppedListener.onScrollStopped();
            }

        } else {
            initialPosition = getScrollY();
            postDelayed(this.scrollerTask, scrollCheckDelay);
        }
    };

    public NorbevanScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning 0 keeps the view from scrolling by itself to bring a focused or requested child
     * rectangle on screen.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect r) {
        return 0;
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        onScrollStoppedListener = listener;
    }

    public void startScrollerTask() {
        initialPosition = getScrollY();
        postDelayed(scrollerTask, scrollCheckDelay);
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    public int findFirstVisibleItemPosition() {
        int offset = getScrollY();
        LinearLayout childView = (LinearLayout) getChildAt(0);
        for (int i = 0; i < childView.getChildCount(); i++) {
            View child = childView.getChildAt(i);

            // Both bounds are inclusive, so offset 200 with children spanning 0-200 and 200-400
            // returns 0; -1 means no child matched.
            if ((child.getTop() <= offset) && (child.getBottom() >= offset)) {
                return i;
            }
        }

        return -1;
    }
}
