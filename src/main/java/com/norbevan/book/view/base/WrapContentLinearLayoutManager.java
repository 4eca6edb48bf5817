/*
 * Catches an IndexOutOfBoundsException thrown during a layout pass and only logs it, so an adapter
 * that is out of step with its data skips that layout instead of crashing.
 */
package com.norbevan.book.view.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// a LinearLayoutManager that survives the adapter changing under a running layout
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
