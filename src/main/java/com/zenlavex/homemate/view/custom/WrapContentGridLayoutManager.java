/*
 * Lays out a RecyclerView as a grid, as GridLayoutManager does, except that an
 * IndexOutOfBoundsException thrown while laying out children is caught and logged instead of
 * ending the app. The three constructors only pass their arguments on, so the span count,
 * orientation, direction and XML attributes work as in the base class.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * GridLayoutManager that survives a list changed without a notify (RecyclerView's "Inconsistency
 * detected" IndexOutOfBoundsException during layout): the layout is logged and skipped.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the base layout still
        // propagates to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        }
    }
}
