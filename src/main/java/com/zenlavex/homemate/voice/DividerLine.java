/*
 * Sets the gap between voice-list rows and paints it as a filled rectangle: below each row in a
 * vertical list, or to the right of it in a horizontal one. hasDivider is the single test shared
 * by getItemOffsets and onDraw, so space is reserved exactly where a line is drawn. The size and
 * colour setters affect the next layout and draw. The content list is kept by reference, so
 * whether it is empty is checked again on each call.
 */
package com.zenlavex.homemate.voice;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Divider between the rows of the voice list: a line of the given size (px) and color after every
 * row but the last. Nothing is drawn while the dialog has no content.
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final List<VoiceContent> voiceContents;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = 1;

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL
     */
    public DividerLine(int orientation, List<VoiceContent> voiceContents) {
        this.orientation = orientation;
        this.voiceContents = voiceContents;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        // A size of 0 or less, or a null or empty content list, turns every divider off whatever
        // the adapter holds.
        if (size <= 0 || voiceContents == null || voiceContents.isEmpty()) {
            return false;
        }
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // NO_POSITION covers a view that is being removed, and the last adapter row (count - 1)
        // never gets a divider.
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // The child's margin is added so the line starts past it. For example, vertical with
            // size 2, bottom 100 and bottomMargin 4 gives a rectangle from y 104 to 106 across the
            // padded width.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + size, paint);
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + size, bottom, paint);
            }
        }
    }
}
