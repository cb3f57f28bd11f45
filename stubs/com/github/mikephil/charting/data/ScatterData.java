// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): data of a Scatter chart.
package com.github.mikephil.charting.data;

public class ScatterData extends BarLineScatterCandleBubbleData<Object> {
}
