// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): data of the charts with x/y axes.
package com.github.mikephil.charting.data;

public abstract class BarLineScatterCandleBubbleData<T> extends ChartData<T> {
}
