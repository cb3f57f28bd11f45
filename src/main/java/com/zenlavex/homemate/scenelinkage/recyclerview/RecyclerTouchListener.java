/*
 * Turns raw touch events on a RecyclerView into item-level tap and long-press callbacks. Every
 * event goes to a GestureDetectorCompat, whose listener finds the child view under the gesture and
 * calls onItemClick, onItemLongPress or onEmptyLongPress. Those hooks do nothing here, so callers
 * subclass and override them.
 */
package com.zenlavex.homemate.scenelinkage.recyclerview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    /**
     * The list whose children are hit-tested; it also supplies the detector's context.
     */
    private RecyclerView recyclerView;

    public RecyclerTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press on a gap between items finds no child and goes to onEmptyLongPress.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                onItemLongPress(vh, view);
            } else {
                onEmptyLongPress();
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // Taps on empty space are ignored, unlike long presses.
            if (view != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                onItemClick(vh);
            }
            // Consuming the tap only affects the detector; RecyclerView still handles the event
            // because interception stays false.
            return true;
        }
    }

    /**
     * Item click callback.
     * Use view holder's getAdapterPosition() to get clicked item position
     *
     * @param vh RecyclerView.ViewHolder
     */
    public void onItemClick(RecyclerView.ViewHolder vh) {
    }

    /**
     * Empty area long-pressed callback
     */
    public void onEmptyLongPress() {
    }

    /**
     * Use view holder's getAdapterPosition() to get clicked item position
     *
     * @param vh   RecyclerView.ViewHolder
     * @param view view
     */
    public void onItemLongPress(RecyclerView.ViewHolder vh, View view) {
    }

    /**
     * Enables or disables long press detection.
     *
     * @param enabled Long press detecting enabled or not
     */
    public void setLongPressEnabled(boolean enabled) {
        // When disabled, the detector never calls onLongPress, so onItemLongPress and
        // onEmptyLongPress stop firing.
        this.gestureDetector.setIsLongpressEnabled(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The detector sees every event, but returning false never takes the gesture away, so
        // scrolling and child clicks keep working.
        this.gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
