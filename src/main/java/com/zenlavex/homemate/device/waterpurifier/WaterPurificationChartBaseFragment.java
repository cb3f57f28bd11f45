/*
 * Base fragment declaring the shared views of a water-purification chart page (label, value, unit,
 * empty placeholder and chart container) plus three chart type constants. Nothing here assigns the
 * views.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseFragment;

public class WaterPurificationChartBaseFragment extends BaseFragment {
    protected static final int CHART_TYPE_1 = 1;
    protected static final int CHART_TYPE_2 = 2;
    protected static final int CHART_TYPE_3 = 3;

    protected TextView labelView;
    protected TextView valueView;
    protected TextView unitView;
    protected View emptyView;
    protected FrameLayout chartContainer;
}
