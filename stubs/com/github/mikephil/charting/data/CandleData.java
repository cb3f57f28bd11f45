// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): data of a Candle chart.
package com.github.mikephil.charting.data;

public class CandleData extends BarLineScatterCandleBubbleData<Object> {
}
