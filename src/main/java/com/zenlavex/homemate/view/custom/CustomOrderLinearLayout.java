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
     * Swaps the first two children's draw order; with two children, child 1 is drawn first and
     * child 0 last, so the first child sits on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (i == 0)
            return 1;
        return 0;
    }
}
