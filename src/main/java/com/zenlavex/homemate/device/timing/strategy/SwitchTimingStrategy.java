/*
 * Edits an on/off timed action. A two-way switch sits in the container, and each toggle writes the
 * command and value1 into the shared Action and notifies the listener. For hub type 67, value1
 * holds device category codes instead of 0 and 1; setAction maps those codes back to switch
 * positions. setContainer must run before setAction, which refreshes the switch.
 */
package com.zenlavex.homemate.device.timing.strategy;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.SwitchView;

/**
 * 开关动作策略
 */
public class SwitchTimingStrategy implements TimingStrategy,SwitchView.OnSwitchCheckedListener {

    private Context context;
    private SwitchView switchView;
    private OnActionChangedListener callback;
    private Action action;
    private Device device;

    public SwitchTimingStrategy(Context context) {
        this.context = context;
    }

    private void notifyCallback(Action action) {
        if (callback != null)
            callback.onActionChanged(action);
    }

    @Override
    public void setListener(OnActionChangedListener listener) {
        callback = listener;
    }

    @Override
    public void setTiming(Timing timing) {

    }

    @Override
    public void setAction(Action action) {
        this.action = action;
        // The listener is notified with the incoming action before the switch is refreshed.
        notifyCallback(action);
        int value1 = action.getValue1();
        // The device is looked up again from the action's device id, rather than taken from the
        // device field.
        Device device = DeviceDao2.getInstance().findByDeviceId(action.getDeviceId());
        // The other-category code, which onSwitchOpened writes for hubs, maps to 0 (open). The
        // bulb code maps to 1 (closed). Any other value is passed to the switch unchanged.
        if (value1 == DeviceTypeUtil.getOtherCategoryCode(device)) {
            value1 = 0;
        } else if (value1 == DeviceTypeUtil.getBulbCategoryCode(device)) {
            value1 = 1;
        }
        switchView.refresh(value1, true);
    }

    @Override
    public void setContainer(ViewGroup container) {
        switchView = new SwitchView(context);
        switchView.setOpenCheckBoxText(context.getResources().getString(R.string.action_open));
        switchView.setCloseCheckBoxText(context.getResources().getString(R.string.action_close));
        switchView.setOnSwitchCheckedListener(this);
        container.removeAllViews();
        container.addView(switchView);
    }

    @Override
    public void setFooterLayout(android.widget.LinearLayout layout) {

    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void setHeaderLayout(LinearLayout layout) {

    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void onSwitchClosed() {
        action.setCommand(ProductManager.isHubOfType67(device) ? "rf control" : "off");
        // Hub type 67 closes with "rf control" and the bulb code. All other devices use "off" with
        // 1.
        action.setValue1(ProductManager.isHubOfType67(device) ? DeviceTypeUtil.getBulbCategoryCode(device) : 1);
        notifyCallback(action);
    }

    @Override
    public void onSwitchOpened() {
        action.setCommand(ProductManager.isHubOfType67(device) ? "rf control" : "on");
        // Hub type 67 opens with "rf control" and the other-category code. All other devices use
        // "on" with 0.
        action.setValue1(ProductManager.isHubOfType67(device) ? DeviceTypeUtil.getOtherCategoryCode(device) : 0);
        notifyCallback(action);
    }
}
