// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): data of a Line chart.
package com.github.mikephil.charting.data;

public class LineData extends BarLineScatterCandleBubbleData<Object> {
}
