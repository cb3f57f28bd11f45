/*
 * Joins every per-type host contract and adds access to the combined data, which holds all of
 * those types.
 */
package chart;

import com.github.mikephil.charting.data.CombinedData;

public abstract interface CombinedChartHost
  extends LineChartHost, BarChartHost, BubbleChartHost, CandleChartHost, ScatterChartHost
{
  public abstract CombinedData getCombinedData();
}
