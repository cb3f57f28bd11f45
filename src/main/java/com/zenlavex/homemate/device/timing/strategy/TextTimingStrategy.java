/*
 * Shows a read-only label for a timed action instead of an input control. setAction picks the
 * label from the device type or the command and value1, then passes the action on to the listener.
 * setContainer must run first, because it creates the label that setAction writes to.
 */
package com.zenlavex.homemate.device.timing.strategy;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;

/**
 * 文本显示策略
 */
public class TextTimingStrategy implements TimingStrategy {

    private Context context;
    private OnActionChangedListener callback;
    private TextView textView;
    private Device device;

    public TextTimingStrategy(Context context) {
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
        if (action != null) {
            int value1 = action.getValue1();
            String command = action.getCommand();
            // Type 159 shows the open text and type 160 the push text. Otherwise an "rf control"
            // command with value1 2 shows the no-status text, and any other action leaves the
            // label unchanged. A non-null action must carry a command whenever neither device type
            // matches.
            if (device != null && device.getDeviceType() == 159) {
                textView.setText(R.string.action_open);
            } else if (device != null && device.getDeviceType() == 160) {
                textView.setText(R.string.rf_push);
            } else if (command.equals("rf control")
                    && value1 == 2 ) {
                textView.setText(R.string.rf_switch_no_status);
            }
        }
        // The listener is called even when the action is null.
        notifyCallback(action);
    }

    @Override
    public void setContainer(ViewGroup container) {
        container.removeAllViews();
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        container.addView(textView);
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
}
