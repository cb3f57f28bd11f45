/*
 * Holds one int clamped to 0..100 and draws the scale relative to it. Each tick sits tickSpacing
 * px from the centre for each unit its value differs from currentValue, so a new value moves the
 * scale while the centre mark stays put. A drag is measured from the touch-down point rather than
 * from the last move, so rounding never builds up over many moves. Each drag reports
 * onScrollingStarted first and onScrollingFinished last.
 */
package com.zenlavex.homemate.view.custom.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler of 0..100 (the colourful lights' brightness): the current value sits under the
 * centre mark and the scale slides under a drag, one step per tick. The listener hears the start
 * of a drag, each value change during it (onChanged), the end of it, and values set from code
 * (onChangedShow).
 */
public class RulerView extends View {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 100;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One value step in px: 8 dp, which is 16 px at density 2.
     */
    private final float tickSpacing;
    private int currentValue;
    private float downX;
    /**
     * The value when the finger went down; each move computes the new value from it.
     */
    private int downValue;
    private OnRulerViewScrollListener scrollingListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickSpacing = 8 * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        tickPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        centerPaint.setColor(0xfff18f00);
        centerPaint.setStrokeWidth(2 * density);
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /** Shows value (clamped to 0..100); the listener hears onChangedShow. */
    public void setCurrentValue(int value) {
        int old = currentValue;
        // Clamps out-of-range input: 150 shows 100, -5 shows 0. The listener is called even when
        // the value does not change, with old equal to new.
        currentValue = clamp(value);
        invalidate();
        if (scrollingListener != null) {
            scrollingListener.onChangedShow(this, old, currentValue);
        }
    }

    public void setScrollingListener(OnRulerViewScrollListener listener) {
        this.scrollingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downValue = currentValue;
                // Keeps parent views from taking over the rest of the gesture, so horizontal drags
                // keep reaching the ruler.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (scrollingListener != null) {
                    scrollingListener.onScrollingStarted(this);
                }
                // Returning true for the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the left brings higher values under the centre mark.
                int value = clamp(downValue + Math.round((downX - event.getX()) / tickSpacing));
                // onChanged fires only when the whole-step value changes, not on every move event.
                if (value != currentValue) {
                    int old = currentValue;
                    currentValue = value;
                    invalidate();
                    if (scrollingListener != null) {
                        scrollingListener.onChanged(this, old, currentValue);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also reports onScrollingFinished, so each onScrollingStarted is
            // matched by a finish.
            case MotionEvent.ACTION_CANCEL:
                if (scrollingListener != null) {
                    scrollingListener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        // Walks all 101 values and skips those whose tick would fall outside the view.
        for (int v = MIN_VALUE; v <= MAX_VALUE; v++) {
            float x = centerX + (v - currentValue) * tickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Multiples of 10 get a half-height tick and a label; the other values get a
            // quarter-height tick.
            float length = v % 10 == 0 ? bottom / 2 : bottom / 4;
            canvas.drawLine(x, bottom, x, bottom - length, tickPaint);
            if (v % 10 == 0) {
                // The label's baseline is raised by the descent, so the text sits just above the
                // long tick.
                canvas.drawText(String.valueOf(v), x, bottom / 2 - tickPaint.descent(), tickPaint);
            }
        }
        // Drawn last, so the centre mark lies on top of any tick under it.
        canvas.drawLine(centerX, 0, centerX, bottom, centerPaint);
    }

    private static int clamp(int value) {
        return Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
    }

    /**
     * Both values arrive as boxed Integers from the int fields.
     */
    public interface OnRulerViewScrollListener {
        /** During a drag: the value went from value1 to value2. */
        void onChanged(RulerView view, Object value1, Object value2);

        /** A value set from code: from value1 to value2. */
        void onChangedShow(RulerView view, Object value1, Object value2);

        void onScrollingStarted(RulerView view);

        void onScrollingFinished(RulerView view);
    }
}
