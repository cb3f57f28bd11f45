/*
 * Finds the end compound drawable, the relative slot first and the absolute right slot otherwise,
 * and on each touch checks whether x falls in the strip that drawable covers. Touches there are
 * consumed and reach the listener only on release; all others go to the normal TextView handling,
 * and without a listener or a drawable nothing changes.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose right (end) compound drawable is clickable: a tap released on that drawable goes
 * to the DrawableRightClickListener instead of the view's normal click.
 */
public class DrawableTextView extends AppCompatTextView {

    public interface DrawableRightClickListener {
        void onDrawableRightClickListener(android.view.View view);
    }

    private DrawableRightClickListener drawableRightClickListener;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightClick(DrawableRightClickListener listener) {
        this.drawableRightClickListener = listener;
    }

    private Drawable getRightDrawable() {
        Drawable[] relative = getCompoundDrawablesRelative();
        // The relative end slot wins, so a drawable set with setCompoundDrawablesRelative is found
        // even when the absolute right slot is empty.
        if (relative[2] != null) {
            return relative[2];
        }
        return getCompoundDrawables()[2];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getRightDrawable();
        if (drawableRightClickListener != null && right != null) {
            // In right-to-left layout the end drawable sits on the left, matching slot 0 of
            // getCompoundDrawables, so the hit strip is measured from the left padding instead.
            boolean onDrawable = right == getCompoundDrawables()[0]
                    ? event.getX() <= getPaddingLeft() + right.getBounds().width()
                    : event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width();
            if (onDrawable) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawableRightClickListener.onDrawableRightClickListener(this);
                }
                // Consuming the down event too keeps the later up event coming to this view; the
                // normal click does not fire for taps on the drawable.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
