/*
 * Declares what every chart host exposes, beyond the inherited device-select contract. It gives a
 * value-to-pixel transformer and an inversion flag for either Y axis, the chart data, and the
 * lowest and highest X values currently visible.
 */
package chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

public abstract interface ChartHost
  extends DeviceSelectContract
{
  public abstract Transformer getTransformer(YAxis.AxisDependency axis);
  
  public abstract boolean isInverted(YAxis.AxisDependency axis);
  
  public abstract BarLineScatterCandleBubbleData getData();
  
  public abstract float getHighestVisibleX();
  
  public abstract float getLowestVisibleX();
}
