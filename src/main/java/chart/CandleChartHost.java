/*
 * Adds access to the candle data on top of the shared chart host contract.
 */
package chart;

import com.github.mikephil.charting.data.CandleData;

public abstract interface CandleChartHost
  extends ChartHost
{
  public abstract CandleData getCandleData();
}
