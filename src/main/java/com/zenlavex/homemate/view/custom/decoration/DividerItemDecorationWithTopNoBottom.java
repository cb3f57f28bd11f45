/*
 * Draws a divider drawable in front of each RecyclerView child, above it in a vertical list or to
 * its left otherwise, so nothing follows the last item. The constructor reads the drawable from
 * the theme's listDivider attribute. dividerSize and hasDivider are shared by getItemOffsets,
 * which reserves the room, and onDraw, which paints into it, so both agree on which items get a
 * divider and how thick it is.
 */
package com.zenlavex.homemate.view.custom.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List divider (the theme's listDivider) drawn above every item and not below the last one;
 * setHideTop(true) leaves out the one above the first item. The line starts inset from the
 * leading edge (left for a vertical list, top for a horizontal one).
 */
public class DividerItemDecorationWithTopNoBottom extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final int orientation;
    private final int inset;
    private Drawable divider;
    private boolean hideTop;

    public DividerItemDecorationWithTopNoBottom(Context context, int orientation, int inset) {
        this.orientation = orientation;
        this.inset = inset;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setHideTop(boolean hideTop) {
        this.hideTop = hideTop;
    }

    public void setDrawable(Drawable drawable) {
        divider = drawable;
    }

    private int dividerSize() {
        if (divider == null) {
            return 0;
        }
        // Thickness runs along the list's axis: intrinsic height when vertical, intrinsic width
        // otherwise; a null drawable gives 0, so no room is reserved.
        return orientation == RecyclerView.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        // Only adapter position 0 is skipped, and only while hideTop is set; a child with no
        // adapter position still gets a divider.
        return !(hideTop && parent.getChildAdapterPosition(view) == 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Math.max turns the -1 that a drawable with no intrinsic size reports into 0.
        int size = hasDivider(view, parent) ? Math.max(dividerSize(), 0) : 0;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, size, 0, 0);
        } else {
            outRect.set(size, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = dividerSize();
        if (divider == null || size <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                // The divider ends at the top edge of the child's top margin and runs from inset
                // past the left padding to the right padding.
                divider.setBounds(parent.getPaddingLeft() + inset, bottom - size, parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = child.getLeft() - ((RecyclerView.LayoutParams) child.getLayoutParams()).leftMargin;
                divider.setBounds(right - size, parent.getPaddingTop() + inset, right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
