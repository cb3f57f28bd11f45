/*
 * Adds access to the bar data, and flags for dragging and for scaling along each axis, to the
 * shared chart host contract.
 */
package chart;

import com.github.mikephil.charting.data.BarData;

public abstract interface BarChartHost
  extends ChartHost
{
  public abstract boolean isDragEnabled();
  
  public abstract boolean isScaleXEnabled();
  
  public abstract boolean isScaleYEnabled();
  
  public abstract BarData getBarData();
}
