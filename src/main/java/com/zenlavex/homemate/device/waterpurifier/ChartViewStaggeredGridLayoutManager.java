/*
 * A staggered grid layout manager whose horizontal scrolling can be switched off.
 * canScrollHorizontally returns false after setScrollable(false) and otherwise defers to the
 * parent. Vertical scrolling is not affected.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ChartViewStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Defaults to true, so a new manager behaves like its parent until disabled.
     */
    private boolean scrollable = true;


    public ChartViewStaggeredGridLayoutManager( int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public ChartViewStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollable && super.canScrollHorizontally();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
