/*
 * Tells taps apart from swipes on a pager nested inside another scrolling parent. While it has
 * more than one child, a down or move asks the parent not to steal the gesture. An up within 5 px
 * of the down point counts as a tap: the listener is told and the event is consumed.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 解决据图中viewPager和ViewPager互相干扰的问题
 */

public class SubViewPager extends CustomViewPager {

    /**
     * Holds the down position that the up event measures its travel from.
     */
    PointF downPoint = new PointF();
    OnSingleTouchListener onSingleTouchListener;

    public SubViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SubViewPager(Context context) {
        super(context);

    }

    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }

    /**
     * 设置控制ViewPager点击的Listener
     *
     * @param onSingleTouchListener
     */
    public void setOnSingleTouchListener(SubViewPager.OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1) {
                    // With one child there is nothing to page, so the parent may take the swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downPoint.x = ev.getX();
                downPoint.y = ev.getY();

                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                float moveDistanceX = ev.getX()
                        - downPoint.x;
                float moveDistanceY = ev.getY()
                        - downPoint.y;
                float moveDistance = PointF.length(moveDistanceX, moveDistanceY);
                // Travel is the straight-line distance: down at (100, 100), up at (103, 104) gives
                // 5, which is not below 5, so the pager handles it as a drag.
                if (moveDistance < 5) {
                    onSingleTouch(this);
                    // Returning early keeps this up event from reaching the superclass.
                    return true;
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }
}
