/*
 * Reserves space for a divider beside each item in getItemOffsets and then paints the drawable
 * into that space in onDraw. Both consult hasDivider, so the gap and the line agree. The drawable
 * comes from the theme's listDivider attribute unless setDrawable replaces it. While it is null,
 * no space is reserved and nothing is drawn.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between the items of a list, like {@link DividerItemDecoration} (VERTICAL: a line
 * under each item, HORIZONTAL: a line right of each item), that can leave out the divider after the
 * last item (showLastDivider false).
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final boolean showLastDivider;
    private Drawable divider;
    /**
     * Reused for every child on each draw, so no rect is allocated per frame.
     */
    private final Rect bounds = new Rect();

    public MyDividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        this.orientation = orientation;
        this.showLastDivider = showLastDivider;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider = drawable;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        if (showLastDivider) {
            return true;
        }
        // Only the item at the adapter's last position loses its divider: with 5 items, positions
        // 0 to 3 keep it and 4 does not. Without an adapter, or for a child with no adapter
        // position, the divider is kept.
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || !hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        c.save();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // These bounds include the offsets reserved in getItemOffsets, so the divider's outer
            // edge lines up with the end of that reserved space.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == DividerItemDecoration.VERTICAL) {
                // Adding the translation keeps the divider attached to an item while the item is
                // animating.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
        c.restore();
    }
}
