/*
 * Adds access to the scatter data on top of the shared chart host contract.
 */
package chart;

import com.github.mikephil.charting.data.ScatterData;

public abstract interface ScatterChartHost
  extends ChartHost
{
  public abstract ScatterData getScatterData();
}
