/*
 * Draws one day of the camera time line. setDisplayWidth, setHeight and setTimeOfDisplayWidth
 * store sizes and ask for a new measure and draw. onMeasure makes the view one day wide plus one
 * display width of margin, and onDraw paints the recording bars first, then the baseline, the
 * ticks and the hour labels over them. Nothing is measured or drawn until setDisplayWidth has
 * given a positive width.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.velravik.cloud.CloudRecordInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The strip inside CustomerScrollView that draws the 24-hour time line: an hour scale and a bar
 * for each recording. One display width shows timeOfDisplayWidth tenths of an hour (28: 2.8 h), so
 * the day is 240 / timeOfDisplayWidth display widths long. Half a display width of margin on each
 * side lets 00:00 and 24:00 reach the middle of the screen, where the play position is marked: a
 * scroll of x pixels is the time x / dayWidth * 24 h.
 */
public class TimeAreaView extends View {
    /**
     * 24 hours times 10 tenths.
     */
    private static final int TENTHS_PER_DAY = 240;

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint recordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int displayWidth;
    private int areaHeight;
    /**
     * Starts at the width the enclosing scroll view uses.
     */
    private int timeOfDisplayWidth = CustomerScrollView.HOURS_VISIBLE;
    private ArrayList<TimeRecordItem> recordItems = new ArrayList<>();

    public TimeAreaView(Context context) {
        this(context, null);
    }

    public TimeAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scalePaint.setColor(Color.parseColor("#CCCCCC"));
        scalePaint.setStrokeWidth(1);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        recordPaint.setColor(Color.parseColor("#7FF18F00"));
        playingPaint.setColor(Color.parseColor("#F18F00"));
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
        requestLayout();
        invalidate();
    }

    public void setHeight(int height) {
        this.areaHeight = height;
        requestLayout();
        invalidate();
    }

    /** Tenths of an hour that one display width shows. */
    public void setTimeOfDisplayWidth(int timeOfDisplayWidth) {
        // Zero or negative values are ignored, which keeps dayWidth() from dividing by zero.
        if (timeOfDisplayWidth > 0) {
            this.timeOfDisplayWidth = timeOfDisplayWidth;
            requestLayout();
            invalidate();
        }
    }

    public void setRecordInfoList(ArrayList<CloudRecordInfo> list) {
        // A null list, or a null conversion result, leaves an empty list, so onDraw never iterates
        // over null.
        ArrayList<TimeRecordItem> items = list == null ? null : RecordItemUtil.toRecordItems(list);
        recordItems = items == null ? new ArrayList<TimeRecordItem>() : items;
        invalidate();
    }

    public ArrayList<TimeRecordItem> getRecordInfoList() {
        // Returns the list that onDraw uses, not a copy.
        return recordItems;
    }

    /** Width of the 24 hours in pixels. */
    private float dayWidth() {
        // For example, 1080 px shown at 28 tenths gives 1080 * 240 / 28 ≈ 9257.1 px.
        return displayWidth * (float) TENTHS_PER_DAY / timeOfDisplayWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until a display width is set, the size measured by View is kept.
        if (displayWidth > 0) {
            // With the numbers above: ceil(9257.1) + 1080 = 10338 px.
            int width = (int) Math.ceil(dayWidth()) + displayWidth;
            // A height of 0 or less falls back to the height View measured.
            int height = areaHeight > 0 ? areaHeight : getMeasuredHeight();
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayWidth <= 0) {
            return;
        }
        float origin = displayWidth / 2f;
        float day = dayWidth();
        int h = getHeight();
        for (TimeRecordItem item : recordItems) {
            // Ratios are fractions of the day, so 0.5 (12:00) lands at origin + 4628.6 px with the
            // numbers above.
            float start = origin + item.getStartRatio() * day;
            // Ends past 24:00 are clamped to the end of the day.
            float end = origin + Math.min(item.getEndRatio(), 1f) * day;
            // The item flagged as playing gets the solid color; others get the translucent one.
            Paint paint = item.getIndex() == TimeRecordItem.FLAG_PLAYING ? playingPaint : recordPaint;
            // Bars fill the lower half of the view and are at least 1 px wide, so very short
            // recordings stay visible.
            canvas.drawRect(start, h / 2f, Math.max(end, start + 1), h, paint);
        }
        canvas.drawLine(origin, h - 1, origin + day, h - 1, scalePaint);
        float hourWidth = day / 24f;
        // 25 hour ticks from 00:00 to 24:00, each with three quarter ticks except after 24:00.
        for (int hour = 0; hour <= 24; hour++) {
            float x = origin + hour * hourWidth;
            canvas.drawLine(x, h / 2f, x, h, scalePaint);
            for (int quarter = 1; quarter < 4 && hour < 24; quarter++) {
                float qx = x + quarter * hourWidth / 4f;
                // Quarter ticks cover only the bottom quarter, shorter than the half-height hour
                // ticks.
                canvas.drawLine(qx, h * 3 / 4f, qx, h, scalePaint);
            }
            String label = String.format(Locale.ENGLISH, "%02d:00", hour);
            // The label is centered on its tick, and a baseline at -ascent puts its top at the top
            // of the view.
            canvas.drawText(label, x - textPaint.measureText(label) / 2f, -textPaint.ascent(), textPaint);
        }
    }
}
