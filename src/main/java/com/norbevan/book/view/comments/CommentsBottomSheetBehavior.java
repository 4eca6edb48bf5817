/*
 * Bottom sheet behaviour that leaves touches inside the comments scroll view to that view, so
 * scrolling the list does not drag the sheet. Touches elsewhere get the standard bottom sheet
 * handling.
 */
package com.norbevan.book.view.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norbevan.book.R;

public class CommentsBottomSheetBehavior<V extends View> extends BottomSheetBehavior {

    public CommentsBottomSheetBehavior() {
    }

    public CommentsBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {

        ScrollView scrollView = child.findViewById(R.id.commentsScrollContainer);

        // Raw coordinates are relative to the screen, the same space that getLocationOnScreen uses
        // below.
        float x = event.getRawX();
        float y = event.getRawY();

        int[] containerPos = new int[2];
        scrollView.getLocationOnScreen(containerPos);
        int containerLeft = containerPos[0];
        int containerTop = containerPos[1];
        int containerRight = containerPos[0] + scrollView.getWidth();
        int containerBottom = containerPos[1] + scrollView.getHeight();

        // Touches inside the comments scroll area are left to the scroll view
        if ((x > containerLeft && x < containerRight && y > containerTop && y < containerBottom)
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Also declines on ACTION_CANCEL. Because the comparisons are strict, a touch exactly
            // on an edge (for example at containerTop) goes to the sheet.
            return false;
        } else {
            return super.onInterceptTouchEvent(parent, child, event);
        }

    }

}
