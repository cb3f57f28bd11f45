/*
 * Reserves a gap under each row except the last and paints it as a line in the given colour.
 * getItemOffsets makes the room and onDraw fills it, and both use the same position test.
 */
package com.zenlavex.homemate.view.swiperecy.recyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px line of the given colour under every row but the last.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerHeight;

    public DefaultItemDecoration(int color) {
        this(color, 1);
    }

    public DefaultItemDecoration(int color, int dividerHeight) {
        paint.setColor(color);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Only rows 0 to count-2 get a bottom gap. With 3 items, rows 0 and 1 get dividerHeight
        // and row 2 gets 0. A row with no adapter position (-1), or any row of an empty adapter
        // (count 0), gets none.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? dividerHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= 0 && position < count - 1) {
                // Adding translationY keeps the line under the row while an animation or drag
                // moves it away from its laid-out place.
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(child.getLeft(), top, child.getRight(), top + dividerHeight, paint);
            }
        }
    }
}
