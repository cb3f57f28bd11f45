package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal ruler for picking one value of a list (the fast-control temperature): one tick per
 * value, the selected one in the middle with its label. Dragging moves the ruler; on release it
 * settles on the nearest tick and the listener hears onScrollingFinished, with getValue() the index
 * of the selected value.
 */
public class RulerWheel extends View {

    /**
     * Scroll events of the ruler; T is the type of the values.
     */
    public interface OnWheelScrollListener<T> {
        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);

        void onChanged(RulerWheel wheel, T oldValue, T newValue);
    }

    private final List<String> data = new ArrayList<>();
    private int selectedIndex;
    /** Offset of the drag in pixels, positive to the right. */
    private float dragOffset;
    private float lastX;
    private boolean scrolling;
    private float tickSpacing;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWheelScrollListener<String> scrollingListener;

    public RulerWheel(Context context) {
        this(context, null);
    }

    public RulerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        tickSpacing = 12 * density;
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStrokeWidth(1 * density);
        selectedPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        selectedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> values) {
        data.clear();
        if (values != null) {
            data.addAll(values);
        }
        if (selectedIndex >= data.size()) {
            selectedIndex = Math.max(0, data.size() - 1);
        }
        invalidate();
    }

    /**
     * Selects the first value equal to the given one; an unknown value leaves the selection.
     */
    public void setSelectedValue(String value) {
        int index = data.indexOf(value);
        if (index >= 0) {
            selectedIndex = index;
            dragOffset = 0;
            invalidate();
        }
    }

    /** Index of the selected value in the data. */
    public int getValue() {
        return selectedIndex;
    }

    public String getSelectedValue() {
        return selectedIndex < data.size() ? data.get(selectedIndex) : null;
    }

    public void setScrollingListener(OnWheelScrollListener<String> listener) {
        this.scrollingListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float height = getHeight();
        for (int i = 0; i < data.size(); i++) {
            float x = centerX + (i - selectedIndex) * tickSpacing + dragOffset;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            boolean major = i % 5 == 0;
            canvas.drawLine(x, height * (major ? 0.35f : 0.5f), x, height * 0.75f, tickPaint);
            if (major) {
                canvas.drawText(data.get(i), x, height * 0.3f, textPaint);
            }
        }
        canvas.drawLine(centerX, height * 0.2f, centerX, height * 0.85f, selectedPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                scrolling = true;
                if (scrollingListener != null) {
                    scrollingListener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getX() - lastX;
                lastX = event.getX();
                settle(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(true);
                scrolling = false;
                dragOffset = 0;
                invalidate();
                if (scrollingListener != null) {
                    scrollingListener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Moves the selection by the whole ticks the drag covers (dragging right selects lower values);
     * on release the rest of the drag is dropped.
     */
    private void settle(boolean release) {
        int steps = (int) (dragOffset / tickSpacing);
        if (release) {
            steps = Math.round(dragOffset / tickSpacing);
        }
        if (steps == 0) {
            return;
        }
        int newIndex = Math.max(0, Math.min(data.size() - 1, selectedIndex - steps));
        dragOffset -= steps * tickSpacing;
        if (newIndex != selectedIndex) {
            String oldValue = data.get(selectedIndex);
            selectedIndex = newIndex;
            if (scrollingListener != null) {
                scrollingListener.onChanged(this, oldValue, data.get(newIndex));
            }
        }
    }
}
