// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): data of a Bar chart.
package com.github.mikephil.charting.data;

public class BarData extends BarLineScatterCandleBubbleData<Object> {
}
