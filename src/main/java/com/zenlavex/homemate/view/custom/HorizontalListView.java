package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The horizontal list of statistic bars (RectProgressBar items, one per day, week or month). The
 * checked bar is the one standing in the check slot: the checkIndex-th item counted from the
 * start of the list (the right edge when the layout manager is reversed). When a scroll stops, the
 * list moves the nearest bar into the slot, checks it and tells the OnItemScrollChangeListener
 * the bar and its adapter position. A tap on a bar moves it into the slot the same way
 * (setCheckPosition).
 */
public class HorizontalListView extends RecyclerView {

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }

    private OnItemScrollChangeListener onItemScrollChangeListener;
    private int checkIndex;
    private float itemWidth;
    /** Adapter position of the checked bar, NO_POSITION before any. */
    private int position = NO_POSITION;

    public HorizontalListView(@NonNull Context context) {
        super(context);
    }

    public HorizontalListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener onItemScrollChangeListener) {
        this.onItemScrollChangeListener = onItemScrollChangeListener;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Sets the adapter; itemWidth is the width of one bar item, which places the check slot.
     */
    public void setListAdapter(Adapter<?> adapter, float itemWidth) {
        this.itemWidth = itemWidth;
        position = NO_POSITION;
        setAdapter(adapter);
    }

    /**
     * Moves the check from lastPosition to position: the bar at position is scrolled into the
     * check slot, and once it stands there it is checked and the listener is told.
     */
    public void setCheckPosition(int position, int lastPosition) {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (position == lastPosition) {
            checkAndNotify(position);
            return;
        }
        View child = getLayoutManager() != null ? getLayoutManager().findViewByPosition(position) : null;
        if (child == null) {
            scrollToPosition(position);
            post(new Runnable() {
                @Override
                public void run() {
                    alignToSlot();
                }
            });
            return;
        }
        int dx = scrollOffsetToSlot(child);
        if (dx == 0) {
            checkAndNotify(position);
        } else {
            smoothScrollBy(dx, 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            alignToSlot();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After new data the bar in the slot is checked without telling the listener; the owner
        // reads it from its adapter.
        if (position == NO_POSITION || position >= getAdapterItemCount()) {
            View child = findChildInSlot();
            if (child != null) {
                position = getChildAdapterPosition(child);
                setBarChecked(child, true);
            }
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Recycled item views keep their bar state, so it is set again from the checked position.
        int adapterPosition = getChildAdapterPosition(child);
        if (adapterPosition != NO_POSITION) {
            setBarChecked(child, adapterPosition == position);
        }
    }

    private int getAdapterItemCount() {
        Adapter<?> adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Scrolls the bar nearest to the slot into it, or checks it when it already stands there. */
    private void alignToSlot() {
        View child = findChildInSlot();
        if (child == null) {
            return;
        }
        int dx = scrollOffsetToSlot(child);
        if (Math.abs(dx) > 1) {
            smoothScrollBy(dx, 0);
        } else {
            checkAndNotify(getChildAdapterPosition(child));
        }
    }

    private void checkAndNotify(int newPosition) {
        if (newPosition == NO_POSITION) {
            return;
        }
        position = newPosition;
        View checkedBar = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean checked = getChildAdapterPosition(child) == newPosition;
            setBarChecked(child, checked);
            if (checked) {
                checkedBar = findBar(child);
            }
        }
        if (onItemScrollChangeListener != null) {
            onItemScrollChangeListener.onChange(checkedBar, newPosition);
        }
    }

    private boolean isReversed() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getReverseLayout();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getReverseLayout();
        }
        return false;
    }

    /** The x of the check slot's centre in this view. */
    private float slotCenterX() {
        float width = itemWidth > 0 ? itemWidth : (getChildCount() > 0 ? getChildAt(0).getWidth() : 0);
        float offset = (checkIndex + 0.5f) * width;
        return isReversed() ? getWidth() - getPaddingRight() - offset : getPaddingLeft() + offset;
    }

    private View findChildInSlot() {
        float slot = slotCenterX();
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == NO_POSITION) {
                continue;
            }
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - slot);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    /** The scroll that brings child's centre onto the slot (positive scrolls the content left). */
    private int scrollOffsetToSlot(View child) {
        return Math.round((child.getLeft() + child.getRight()) / 2f - slotCenterX());
    }

    private static void setBarChecked(View itemView, boolean checked) {
        View bar = findBar(itemView);
        if (bar instanceof RectProgressBar) {
            ((RectProgressBar) bar).setChecked(checked);
        }
    }

    /** The RectProgressBar of an item: the item view itself or the first one inside it. */
    private static View findBar(View view) {
        if (view instanceof RectProgressBar) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View bar = findBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
