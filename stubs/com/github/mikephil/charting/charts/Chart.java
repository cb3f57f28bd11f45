// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): base of the chart views (description, legend, marker, highlight, selection listener).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart extends ViewGroup {
    protected String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected MarkerView mMarker;
    protected float mExtraBottomOffset;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight mHighlight;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    /** Extra space below the chart (in px), e.g. for the x labels. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public Highlight getHighlighted() {
        return mHighlight;
    }

    /** Highlights the entry at x of the data set (its y is looked up); the listener is told. */
    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, Float.NaN, dataSetIndex);
    }

    /**
     * Highlights the point (x, y) of the data set, and tells the listener the entry selected (or
     * nothing selected). A negative index clears it.
     */
    public void highlightValue(float x, float y, int dataSetIndex) {
        Entry entry = dataSetIndex < 0 ? null : findEntry(x, dataSetIndex);
        mHighlight = entry == null ? null
                : new Highlight(entry.getX(), Float.isNaN(y) ? entry.getY() : y, dataSetIndex);
        if (mSelectionListener != null && mHighlight == null) {
            mSelectionListener.onNothingSelected();
        } else if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(entry, mHighlight);
        }
        invalidate();
    }

    /**
     * The entry of the data set whose x is nearest to x, null when there is none.
     */
    protected abstract Entry findEntry(float x, int dataSetIndex);
}
