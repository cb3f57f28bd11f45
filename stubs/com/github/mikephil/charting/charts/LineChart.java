// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a line chart that draws its data sets as plain lines with axes, grid, highlight and marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private LineData mData;
    private boolean mDrawGridBackground = false;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /**
     * Here the flag only lets a drag move the highlight; the chart never pans, unlike
     * MPAndroidChart, where dragging pans a zoomed chart.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Stored but never read: there is no pinch zoom in this stub.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Stored but never read; a double tap does not zoom in this stub.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        calcRanges();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    private List<LineDataSet> lineDataSets() {
        List<LineDataSet> sets = new ArrayList<>();
        if (mData != null) {
            for (Object set : mData.getDataSets()) {
                if (set instanceof LineDataSet) {
                    sets.add((LineDataSet) set);
                }
            }
        }
        return sets;
    }

    private void calcRanges() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : lineDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    @Override
    protected Entry findEntry(float x, int dataSetIndex) {
        List<LineDataSet> sets = lineDataSets();
        if (dataSetIndex < 0 || dataSetIndex >= sets.size()) {
            return null;
        }
        Entry nearest = null;
        for (Entry e : sets.get(dataSetIndex).getEntries()) {
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                nearest = e;
            }
        }
        return nearest;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float toPixelX(float x) {
        return mContent.left + (x - mXAxis.mAxisMinimum) / (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) * mContent.width();
    }

    /**
     * Every data set is mapped against the left axis range, whatever axis the set depends on,
     * unlike MPAndroidChart.
     */
    private float toPixelY(float y) {
        return mContent.bottom - (y - mAxisLeft.mAxisMinimum) / (mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<LineDataSet> sets = lineDataSets();
        if (sets.isEmpty()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mPaint.setColor(Color.rgb(247, 189, 51));
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(dp(12));
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        float left = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? dp(36) : dp(8);
        // The right axis only reserves this margin: its labels, grid and line are never drawn
        // here, unlike MPAndroidChart.
        float right = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? dp(36) : dp(8);
        float bottom = (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? dp(20) : dp(8)) + mExtraBottomOffset;
        mContent.set(left, dp(8), getWidth() - right, getHeight() - bottom);
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setPathEffect(null);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        for (LineDataSet set : sets) {
            drawDataSet(canvas, set);
        }
        // Legend and description are never drawn in this stub, unlike MPAndroidChart, which draws
        // both by default.
        drawHighlight(canvas, sets);
    }

    private void drawYAxis(Canvas canvas) {
        if (!mAxisLeft.isEnabled()) {
            return;
        }
        int count = mAxisLeft.getLabelCount();
        float step = (mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum) / (count - 1);
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float value = mAxisLeft.mAxisMinimum + step * i;
            float y = toPixelY(value);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.LTGRAY);
                float[] dash = mAxisLeft.getGridDash();
                mPaint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0));
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                mPaint.setPathEffect(null);
            }
            if (mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(mAxisLeft.getFormattedLabel(value), mContent.left - dp(4), y, mPaint);
            }
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int count = mXAxis.getLabelCount();
        float step = (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) / (count - 1);
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        for (int i = 0; i < count; i++) {
            float value = mXAxis.mAxisMinimum + step * i;
            float x = toPixelX(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                // The first and last label stay inside the chart when clipping is avoided.
                Paint.Align align = Paint.Align.CENTER;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    align = i == 0 ? Paint.Align.LEFT : i == count - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER;
                }
                mPaint.setTextAlign(align);
                // X labels always sit below the chart here; MPAndroidChart puts them at the top by
                // default.
                canvas.drawText(mXAxis.getFormattedLabel(value), x, mContent.bottom + dp(14), mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
    }

    /**
     * Lines here are always straight, with a fixed 1.5 dp width and 3 dp circles in the line
     * color, and no value texts are drawn, unlike MPAndroidChart, which draws values by default.
     */
    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = toPixelX(entries.get(i).getX());
            float y = toPixelY(entries.get(i).getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(toPixelX(entries.get(entries.size() - 1).getX()), mContent.bottom);
            fill.lineTo(toPixelX(entries.get(0).getX()), mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor((set.getColor() & 0x00FFFFFF) | 0x40000000);
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1.5f));
        mPaint.setColor(set.getColor());
        float[] dash = set.getLineDash();
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0));
        canvas.drawPath(line, mPaint);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(0);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), dp(3), mPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas, List<LineDataSet> sets) {
        Highlight h = mHighlight;
        if (h == null || h.getDataSetIndex() >= sets.size()) {
            return;
        }
        LineDataSet set = sets.get(h.getDataSetIndex());
        float x = toPixelX(h.getX());
        float y = toPixelY(h.getY());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        float[] dash = set.getHighlightDash();
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0));
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        mPaint.setPathEffect(null);
        if (mMarker != null) {
            // The marker gets a new entry with only x and y, not the data set's own entry as in
            // MPAndroidChart.
            mMarker.refreshContent(new Entry(h.getX(), h.getY()), h);
            mMarker.draw(canvas, x, y);
        }
    }

    /**
     * A touch highlights the entry nearest to it (of any data set) and tells the selection listener;
     * dragging moves the highlight along.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mContent.width() <= 0) {
            return false;
        }
        int action = event.getAction();
        // The highlight is set on touch down here; MPAndroidChart highlights on a tap and clears
        // it when the same point is tapped again.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && mDragEnabled)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float value = mXAxis.mAxisMinimum + (event.getX() - mContent.left) / mContent.width()
                    * (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum);
            List<LineDataSet> sets = lineDataSets();
            Entry best = null;
            int bestSet = -1;
            for (int i = 0; i < sets.size(); i++) {
                Entry e = findEntry(value, i);
                if (e != null && (best == null || Math.abs(e.getX() - value) < Math.abs(best.getX() - value))) {
                    best = e;
                    bestSet = i;
                }
            }
            if (best != null) {
                mHighlight = new Highlight(best.getX(), best.getY(), bestSet);
                if (mSelectionListener != null) {
                    mSelectionListener.onValueSelected(best, mHighlight);
                }
            } else {
                mHighlight = null;
                if (mSelectionListener != null) {
                    mSelectionListener.onNothingSelected();
                }
            }
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }
}
