package com.zenlavex.homemate.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list the user cannot scroll by touch: it moves only when the code scrolls it
 * (scrollToPosition), e.g. a chart's axis that follows the selected point.
 */
public class HorizontalNoScrollListView extends RecyclerView {

    public HorizontalNoScrollListView(Context context) {
        super(context);
    }

    public HorizontalNoScrollListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalNoScrollListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
