/*
 * A ScrollView that reports each scroll position change to one optional listener. It also skips
 * the automatic scroll that ScrollView makes to bring a focused or requested child rectangle on
 * screen. onScrollChanged lets the superclass run first, then passes this view and the new and old
 * offsets to the listener set through setScrollViewListener.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning a delta of 0 means a child that gains focus or requests a rectangle does not move
     * the scroll position.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }


    /**
     * Only one listener is kept. A new call replaces the old one, and null stops notifications.
     */
    public void setScrollViewListener(OnScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface OnScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView,
                             int x, int y, int oldx, int oldy);

    }
}
