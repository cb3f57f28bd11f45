/*
 * A ViewPager that transposes every touch event before passing it to the standard paging logic, so
 * a vertical drag is read as a horizontal swipe. Both interception and touch handling work on a
 * copy made with MotionEvent.obtain, which leaves the caller's event untouched.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        super(context);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(swapTouchEvent(MotionEvent.obtain(ev)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //对ViewPager的TouchEvent做竖屏到横屏的切换
        return super.onTouchEvent(swapTouchEvent(MotionEvent.obtain(ev)));
    }

    /**
     * Swaps the axes proportionally: in a 400×800 view, a touch at (100, 400) becomes (200, 200).
     */
    private MotionEvent swapTouchEvent(MotionEvent event) {
        final float width = getWidth();
        final float height = getHeight();
        final float swappedX = (event.getY() / height) * width;
        final float swappedY = (event.getX() / width) * height;
        event.setLocation(swappedX, swappedY);
        return event;
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
