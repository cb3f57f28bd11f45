/*
 * Turns a RecyclerView's raw touches into three hooks for subclasses: a tap on a row (reported
 * with its holder), a tap on the empty part of the list, and a long press on a row. One gesture
 * detector does the work. The RecyclerView keeps the touch stream, so scrolling still works
 * alongside these callbacks.
 */
package com.zenlavex.homemate.roomfloor.dragdropRecycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item touch listener of a RecyclerView that reports a tap on a row (its holder) or on the empty
 * part of the list.
 */
public abstract class RecyclerTapListener implements RecyclerView.OnItemTouchListener {
    protected final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public RecyclerTapListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Each callback finds the row under the touch point itself; a point between or below the
        // rows finds no child.
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = RecyclerTapListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemTap(RecyclerTapListener.this.recyclerView.getChildViewHolder(child));
                } else {
                    onEmptyTap();
                }
                // Returning true only tells the detector the tap was handled; it has no effect on
                // who gets the touch stream.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = RecyclerTapListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // A long press on empty space is reported to no hook.
                    onItemLongPress(RecyclerTapListener.this.recyclerView.getChildViewHolder(child));
                }
            }
        });
    }

    public abstract void onItemTap(RecyclerView.ViewHolder holder);

    public void onEmptyTap() {
    }

    /** A long press on a row; nothing by default. */
    public void onItemLongPress(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector gets every event here, so it sees the whole gesture. Returning false leaves
        // the touch stream with the RecyclerView, and the library calls onTouchEvent only after an
        // intercept returns true.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
