// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): data of a Bubble chart.
package com.github.mikephil.charting.data;

public class BubbleData extends BarLineScatterCandleBubbleData<Object> {
}
