package com.zenlavex.homemate.view.custom.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Layout around a list that shows loading as a thin bar along its top edge, sweeping through the
 * colours of the colour scheme while refreshing is on (the progress bar of the old swipe-refresh
 * layout, without the swipe gesture).
 */
public class SwipeRefreshLayout extends FrameLayout {
    private static final long CYCLE_MS = 2000;
    private static final int BAR_HEIGHT_DP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {Color.parseColor("#B3000000"), Color.parseColor("#80000000"),
            Color.parseColor("#4D000000"), Color.parseColor("#1A000000")};
    private boolean refreshing;
    private long startTime;
    private final int barHeight;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        barHeight = Math.round(BAR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    /** The four colours of the bar, as colour resource ids. */
    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        Context context = getContext();
        colors = new int[]{ContextCompat.getColor(context, colorRes1), ContextCompat.getColor(context, colorRes2),
                ContextCompat.getColor(context, colorRes3), ContextCompat.getColor(context, colorRes4)};
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing) {
            return;
        }
        int width = getWidth();
        long elapsed = (SystemClock.uptimeMillis() - startTime) % CYCLE_MS;
        float fraction = elapsed / (float) CYCLE_MS;
        int index = (int) (fraction * colors.length) % colors.length;
        int next = (index + 1) % colors.length;
        float part = fraction * colors.length - (int) (fraction * colors.length);
        // The next colour grows from the middle over the current one.
        paint.setColor(colors[index]);
        canvas.drawRect(0, 0, width, barHeight, paint);
        paint.setColor(colors[next]);
        float half = width / 2f * part;
        canvas.drawRect(width / 2f - half, 0, width / 2f + half, barHeight, paint);
        postInvalidateOnAnimation();
    }
}
