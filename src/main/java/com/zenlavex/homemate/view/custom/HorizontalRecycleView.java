/*
 * RecyclerView that settles a drag against its parent by direction. On touch down it stops the
 * parent from intercepting. On a move it claims the gesture itself when the horizontal distance
 * reaches the system touch slop and exceeds the vertical distance; otherwise it hands interception
 * back to the parent.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class HorizontalRecycleView extends RecyclerView {
    private int TouchSlop;
    private float downX, downY;
    private boolean isTouchDown;

    public HorizontalRecycleView(Context context) {
        super(context);
        TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Blocked up front so the parent cannot take the gesture before its direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                isTouchDown = true;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                isTouchDown = false;
                float moveY = ev.getY();
                float moveX = ev.getX();
                float distanceY, distanceX;
                distanceY = Math.abs(moveY - downY);
                distanceX = Math.abs(moveX - downX);
                MyLogger.wulog().i("distanceX=" + distanceX + "distanceY=" + distanceY + "TouchSlop=" + TouchSlop);
                // E.g. with a slop of 8 px, a move of 12 px across and 5 down is claimed here. A
                // move of 6 across and 2 down, or 10 across and 15 down, lets the parent
                // intercept.
                if (distanceX >= TouchSlop && Math.abs(distanceX) > Math.abs(distanceY)) {
                    return true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
