/*
 * Stores the host MainActivity on attach and the saved state on create, shows the bottom
 * navigation once the view exists, and lets subclasses add their own state on save. Swipe
 * detection stays off until enableSwipeDetection is called. Fragment itself has no touch callback,
 * so onTouchEvent runs only when a caller passes events in; it pairs each press with its release
 * and calls onLeftSwipe or onRightSwipe.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norbevan.book.MainActivity;
import com.norbevan.book.tools.Tools;

// the base of every screen: the activity, the inflated view, the load hooks and the swipe detection
public abstract class BaseFragment extends Fragment {
    /**
     * Minimum horizontal travel for a swipe; converted to pixels through Tools.fromDPToPX on each
     * release.
     */
    private static final int SWIPE_MIN_DISTANCE_DP = 80;

    protected MainActivity controller;
    protected View view;
    protected boolean isDataLoaded;
    protected Bundle dataToRestore;

    private boolean isSwipeDetectionEnabled;
    private int[] swipeIgnore;
    private float swipeStartX;
    private float swipeStartY;
    private boolean isSwipeStarted;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host activity throws
        // ClassCastException here.
        controller = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation; on re-creation it holds what saveDataToRestore wrote, for
        // subclasses to read back.
        dataToRestore = savedInstanceState;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateBottomNavigationVisibility();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveDataToRestore(outState);
    }

    protected void loadData() {
    }

    protected void dataLoaded() {
        isDataLoaded = true;
    }

    protected void updateBottomNavigationVisibility() {
        // By default the bottom navigation is shown; a screen that needs it hidden overrides this.
        controller.setBottomNavigationVisibility(true);
    }

    public void saveDataToRestore(Bundle outState) {
    }

    // true when the fragment handled the back press itself
    public boolean onBackPressed() {
        return false;
    }

    // touches whose screen y lies within ignore[0]..ignore[1] are not swipes
    protected void enableSwipeDetection(int[] ignore) {
        swipeIgnore = ignore;
        isSwipeDetectionEnabled = true;
    }

    protected void disableSwipeDetection() {
        isSwipeDetectionEnabled = false;
        isSwipeStarted = false;
    }

    public void onLeftSwipe() {
    }

    public void onRightSwipe() {
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isSwipeDetectionEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swipeStartX = event.getRawX();
                swipeStartY = event.getRawY();
                // A press inside the ignored band never becomes a swipe: with ignore {100, 300}, a
                // press at y = 200 is dropped and one at y = 50 counts.
                isSwipeStarted = swipeIgnore == null || swipeStartY < swipeIgnore[0] || swipeStartY > swipeIgnore[1];
                return false;
            case MotionEvent.ACTION_UP:
                if (!isSwipeStarted) {
                    return false;
                }
                // Reset here so one press gives at most one swipe.
                isSwipeStarted = false;
                float distanceX = event.getRawX() - swipeStartX;
                float distanceY = event.getRawY() - swipeStartY;
                // Rejects short or mostly vertical moves: horizontal travel must be at least 80 dp
                // and at least twice the vertical travel. For example, 200 px across with 120 px
                // down fails, because 200 < 240.
                if (Math.abs(distanceX) < Tools.fromDPToPX(SWIPE_MIN_DISTANCE_DP) || Math.abs(distanceX) < 2 * Math.abs(distanceY)) {
                    return false;
                }
                // A negative distance means the finger moved left, which counts as a left swipe.
                if (distanceX < 0) {
                    onLeftSwipe();
                } else {
                    onRightSwipe();
                }
                // Returns true only here, meaning the event was consumed as a swipe.
                return true;
            default:
                return false;
        }
    }
}
