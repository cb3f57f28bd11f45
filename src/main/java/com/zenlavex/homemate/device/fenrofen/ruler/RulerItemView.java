package com.zenlavex.homemate.device.fenrofen.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.fenrofen.timeruler.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the ruler (see RulerAdapter): an axis with a tick per minute, the time of its left
 * edge, and a bar under every stretch of the items that falls into the column. The column covers
 * [dayStart + index * span, dayStart + (index + 1) * span), span given by the scale mode.
 */
public class RulerItemView extends View {

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int tickLength = DensityUtils.dpToPx(3);
    private final int edgeLength = DensityUtils.dpToPx(8);
    private final int barHeight = DensityUtils.dpToPx(6);

    private final List<RulerItem> items = new ArrayList<>();
    private ScaleMode scaleMode = ScaleMode.KEY_MINUTE;
    private int curTimeIndex;
    private long dayStart = TimeUtils.startOfDay(System.currentTimeMillis());
    private int viewHeight;

    public RulerItemView(Context context) {
        this(context, null);
    }

    public RulerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int rulerColor = ContextCompat.getColor(context, R.color.rule_black);
        tickPaint.setColor(rulerColor);
        tickPaint.setStrokeWidth(DensityUtils.dpToPx(1));
        textPaint.setColor(rulerColor);
        textPaint.setTextSize(DensityUtils.dpToPx(10));
        barPaint.setColor(ContextCompat.getColor(context, R.color.rule_bg_color));
    }

    /** Column index from midnight of the shown day; negative for the day before. */
    public void setCurTimeIndex(int index) {
        this.curTimeIndex = index;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode == null ? ScaleMode.KEY_MINUTE : scaleMode;
    }

    /** Midnight (epoch millis) of the day column 0 starts at; today unless set. */
    public void setDayStart(long dayStart) {
        this.dayStart = dayStart;
    }

    /** The recorded stretches; copied, null clears them. */
    public void setVedioTimeSlot(List<RulerItem> slots) {
        items.clear();
        if (slots != null) {
            items.addAll(slots);
        }
    }

    /** Height the column asks for, in px. */
    public void setViewHeight(int height) {
        if (height != viewHeight) {
            viewHeight = height;
            requestLayout();
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int minutes = scaleMode.getMinutesPerColumn();
        long span = minutes * 60_000L;
        long start = dayStart + curTimeIndex * span;
        long end = start + span;

        // Bars under the recorded parts of this column.
        for (RulerItem item : items) {
            long from = Math.max(start, item.getStartTime());
            long to = Math.min(end, item.getEndTime());
            if (from < to) {
                float left = (float) (from - start) * width / span;
                float right = (float) (to - start) * width / span;
                canvas.drawRect(left, height - barHeight, right, height, barPaint);
            }
        }

        // Axis, one tick per minute (per ten minutes for the hour scale), a longer edge tick.
        canvas.drawLine(0, 0, width, 0, tickPaint);
        int ticks = scaleMode == ScaleMode.KEY_HOUR ? 6 : minutes;
        for (int i = 0; i < ticks; i++) {
            float x = (float) i * width / ticks;
            canvas.drawLine(x, 0, x, i == 0 ? edgeLength : tickLength, tickPaint);
        }
        String text = scaleMode.label(curTimeIndex * minutes);
        canvas.drawText(text, 0, edgeLength + textPaint.getTextSize(), textPaint);
    }
}
