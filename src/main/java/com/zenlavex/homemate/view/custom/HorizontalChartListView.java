/*
 * Keeps one checked adapter position and colours item texts by it. setCheckPosition scrolls a
 * chosen item into the check index; on scroll idle, findCheckedPosition reads the visible range
 * and the listener is told. refreshTextColors runs after each layout, so freshly bound item views
 * take the right colour. Only LinearLayoutManager and StaggeredGridLayoutManager give a visible
 * range; with any other manager an idle scroll checks nothing.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The horizontal bar list under a history chart (hours, days, weeks, months). The checked item is
 * the one standing at the check index among the visible items (counted from the first visible one;
 * a negative index counts back from the last visible one). When a scroll stops, the list checks
 * that item, draws its texts in the selected colour and the others in the unselected one, and tells
 * the OnItemScrollChangeListener.
 */
public class HorizontalChartListView extends RecyclerView {

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }

    private OnItemScrollChangeListener onItemScrollChangeListener;
    /**
     * 0 (the default) is the first visible item; -1 is the last visible one, -2 the one before it.
     */
    private int checkIndex;
    private int position = NO_POSITION;
    private int selectTextColor = Color.BLACK;
    private int unSelectTextColor = Color.GRAY;

    public HorizontalChartListView(@NonNull Context context) {
        super(context);
    }

    public HorizontalChartListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalChartListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener onItemScrollChangeListener) {
        this.onItemScrollChangeListener = onItemScrollChangeListener;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    /** Adapter position of the checked item, NO_POSITION before any. */
    public int getPosition() {
        return position;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        refreshTextColors();
    }

    public void setUnSelectTextColor(int unSelectTextColor) {
        this.unSelectTextColor = unSelectTextColor;
        refreshTextColors();
    }

    /**
     * Checks the item at position and scrolls so that it stands at the check index; the listener is
     * not told.
     */
    public void setCheckPosition(int position) {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // The requested position is clamped to the adapter: with 10 items, 20 becomes 9 and -3
        // becomes 0.
        this.position = Math.max(0, Math.min(position, adapter.getItemCount() - 1));
        int[] range = visibleRange();
        // For checkIndex 2 and position 9, first is 7, so item 9 stands third. For a negative
        // index the current visible count n is used: checkIndex -1, n = 5 gives 9 + 1 - 5 = 5, so
        // items 5..9 show and 9 is last. With no visible range yet, the item itself is scrolled to
        // the start.
        int first = checkIndex >= 0 ? this.position - checkIndex
                : range != null ? this.position - checkIndex - (range[1] - range[0] + 1) : this.position;
        LayoutManager layoutManager = getLayoutManager();
        // An offset of 0 puts first at the start edge. The plain scrollToPosition fallback only
        // brings the item into view, so it need not land at the check index.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(Math.max(0, first), 0);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(Math.max(0, first), 0);
        } else {
            scrollToPosition(Math.max(0, first));
        }
        // Recolours at once; the layout that the scroll triggers recolours again through onLayout.
        refreshTextColors();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshTextColors();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only an idle state is handled, so a fling tells the listener once, not for every item it
        // passes.
        if (state == SCROLL_STATE_IDLE) {
            int checked = findCheckedPosition();
            if (checked != NO_POSITION) {
                position = checked;
                refreshTextColors();
                if (onItemScrollChangeListener != null) {
                    // The holder is null when the checked item has no laid-out view, and the
                    // listener then gets a null view with the position.
                    ViewHolder holder = findViewHolderForAdapterPosition(checked);
                    onItemScrollChangeListener.onChange(holder != null ? holder.itemView : null, checked);
                }
            }
        }
    }

    int findCheckedPosition() {
        int[] range = visibleRange();
        if (range == null) {
            return NO_POSITION;
        }
        // With range 5..9, checkIndex -1 gives 9 and -2 gives 8. A result outside the adapter,
        // such as 8 + 3 = 11 with 10 items, yields NO_POSITION and leaves the check unchanged.
        int checked = checkIndex >= 0 ? range[0] + checkIndex : range[1] + checkIndex + 1;
        Adapter<?> adapter = getAdapter();
        if (adapter == null || checked < 0 || checked >= adapter.getItemCount()) {
            return NO_POSITION;
        }
        return checked;
    }

    private int[] visibleRange() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int first = manager.findFirstVisibleItemPosition();
            return first == NO_POSITION ? null : new int[]{first, manager.findLastVisibleItemPosition()};
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // Each span reports its own first and last visible item; the range is the least first
            // and the greatest last.
            int[] first = manager.findFirstVisibleItemPositions(null);
            int[] last = manager.findLastVisibleItemPositions(null);
            if (first.length == 0 || first[0] == NO_POSITION) {
                return null;
            }
            int min = first[0];
            for (int p : first) {
                min = Math.min(min, p);
            }
            int max = last[0];
            for (int p : last) {
                max = Math.max(max, p);
            }
            return new int[]{min, max};
        }
        return null;
    }

    private void refreshTextColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int adapterPosition = getChildAdapterPosition(child);
            applyTextColor(child, adapterPosition == position ? selectTextColor : unSelectTextColor);
        }
    }

    /**
     * Walks the whole subtree, so every nested TextView gets the colour; other leaf views are left
     * as they are.
     */
    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }
}
