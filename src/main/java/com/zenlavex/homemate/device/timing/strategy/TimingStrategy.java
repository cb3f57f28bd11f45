/*
 * Defines the setters that every timing-screen strategy implements. TimingController calls
 * setDevice and setListener when it selects a strategy, and calls the three layout setters from
 * bindViews. prepareAction calls setTiming, setMode and setAction, in that order.
 */
package com.zenlavex.homemate.device.timing.strategy;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;

public interface TimingStrategy {
    void setTiming(Timing timing);

    void setAction(Action action);

    void setContainer(ViewGroup container);

    void setFooterLayout(LinearLayout footerLayout);

    void setDevice(Device device);

    void setHeaderLayout(LinearLayout headerLayout);

    void setMode(int mode);

    void setListener(OnActionChangedListener listener);
}
