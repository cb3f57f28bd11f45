/*
 * Acts as a RelativeLayout that can be switched to take every touch event itself: while
 * setInterceptTouchEvent(true) is in effect, onInterceptTouchEvent returns true so touches stop
 * reaching the children, and false restores RelativeLayout's default handling.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可按需拦截子View触摸事件的RelativeLayout。
 */
public class SuperRelativeLayout extends RelativeLayout {

    /**
     * False by default, so children receive touches until it is set.
     */
    private boolean  isInterceptTouchEvent;

    public SuperRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isInterceptTouchEvent){
            return true;
        }
        return  super.onInterceptTouchEvent(ev);
    }
    public void setInterceptTouchEvent(boolean b){
        isInterceptTouchEvent = b;
    }

}
