package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that wraps its content but is never taller than maxHeight px (the privacy text scrolls
 * inside it). With no maxHeight set it is capped at 60% of the screen height.
 */
public class MaxHeightView extends FrameLayout {

    private static final float DEFAULT_SCREEN_SHARE = 0.6f;
    private int maxHeight = -1;

    public MaxHeightView(Context context) {
        super(context);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cap = maxHeight >= 0 ? maxHeight
                : (int) (getResources().getDisplayMetrics().heightPixels * DEFAULT_SCREEN_SHARE);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.UNSPECIFIED || size > cap) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
