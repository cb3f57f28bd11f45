package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义线性布局（第一个Item在最前面显示）
 */

public class CustomOrderLinearLayout extends LinearLayout {

    public CustomOrderLinearLayout(Context context) {
        super(context);
        init();
    }

    public CustomOrderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomOrderLinearLayout(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Draws child 0 last and the others in order before it; with two children, child 1 is drawn first and
     * child 0 last, so the first child sits on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (i == childCount - 1)
            return 0;
        return i + 1;
    }
}
