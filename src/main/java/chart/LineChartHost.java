/*
 * Adds access to the line data and a lookup of the Y axis object for either side.
 */
package chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public abstract interface LineChartHost
  extends ChartHost
{
  public abstract LineData getLineData();
  
  public abstract YAxis getAxis(YAxis.AxisDependency axis);
}
