/*
 * Reserves a fixed-size gap after every child of a RecyclerView and paints it in one solid colour.
 * getItemOffsets asks for the room, below each item for VERTICAL or to its right otherwise, and
 * onDraw fills a rectangle of the same size just past the child's margin on that side, so both
 * methods must keep agreeing on side and size.
 */
package com.zenlavex.homemate.view.custom.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a fixed size between the items of a list or grid, painted in one colour. VERTICAL (1)
 * puts the space under each item, HORIZONTAL (0) to its right; lists that need both add one of
 * each.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerGridItemDecoration(int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL, not only HORIZONTAL, takes the right-hand branch.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // E.g. child bottom 200, bottomMargin 8 and size 4 paint rows 208 to 212, across
                // the child's width plus its side margins.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft() - params.leftMargin, top, child.getRight() + params.rightMargin, top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop() - params.topMargin, left + size, child.getBottom() + params.bottomMargin, paint);
            }
        }
    }
}
