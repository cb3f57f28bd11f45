// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): data of a Combined chart.
package com.github.mikephil.charting.data;

public class CombinedData extends BarLineScatterCandleBubbleData<Object> {
}
