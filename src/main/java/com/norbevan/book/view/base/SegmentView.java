package com.norbevan.book.view.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.util.Consumer;

// the two-segment switch of the screens: index 0 is the left segment, 1 the right one
public class SegmentView extends NorbevanTabSwitcher {

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedIndex(int index) {
        setLeftSelected(index == 0);
    }

    public void setOnStateChangedListener(Consumer<Integer> listener) {
        setListener(left -> listener.accept(left ? 0 : 1));
    }
}
