// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /**
     * Which side of the chart the axis is on.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        this.axisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
