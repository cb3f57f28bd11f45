/*
 * Vertical scroll container that lets child views keep gestures that are mostly horizontal.
 * onInterceptTouchEvent sums the absolute x and y movement since the last down event. While the
 * horizontal total is larger it declines to intercept; otherwise it defers to NestedScrollView.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 横向滑动距离大于纵向时不拦截触摸事件
 */
public class GroupMemberNestedScrollView extends NestedScrollView {

    private float xDistance = 0.0F, yDistance = 0.0F, xLast = 0.0F, yLast = 0.0F;

    public GroupMemberNestedScrollView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Resets the totals, so each gesture is judged from its own start.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // The totals grow over the whole gesture. Moves of (10, 3) then (5, 4) give 15
                // against 7, so the child keeps the event.
                if (xDistance > yDistance) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }





    public GroupMemberNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupMemberNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
