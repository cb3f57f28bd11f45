/*
 * Adds access to the bubble data on top of the shared chart host contract.
 */
package chart;

import com.github.mikephil.charting.data.BubbleData;

public abstract interface BubbleChartHost
  extends ChartHost
{
  public abstract BubbleData getBubbleData();
}
