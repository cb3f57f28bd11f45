/*
 * Turns XinFeng mode codes into localized labels and builds a one-line description of an Action.
 * describeAction reads power from value1, the mode from the low nibble of value2 and the fan speed
 * from its high nibble. It reuses describeMode for the mode label and
 * XinFengStatusText.describeFanSpeed for the speed label.
 */
package com.zenlavex.homemate.device.xinfeng;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.model.device.modbus.ModbusBits;

public class XinFengActionText {
  
    public static String describeMode(Context context, int mode) {
        // Mode codes other than 1, 3, 5 and 6 leave this empty, so the caller gets an empty mode
        // label.
        String modeText = "";
        if (mode == 3) {
            modeText = context.getString(R.string.xinfeng_operate_mode_auto);
        } else if (mode == 1) {
            modeText = context.getString(R.string.circle) + context.getString(R.string.ac_commands_model);
        } else if (mode == 6) {
            modeText = context.getString(R.string.xinfeng_manual_mode);
        }else if (mode == 5){
            modeText= context.getString(R.string.mode_timer);
        }
        return modeText;
    }


    public static String describeAction(Context context, Action action, int operateMode) {
        StringBuilder actionText = new StringBuilder();
        int power = action.getValue1();
        if (power == 1) {
            if (operateMode == 1) {
                actionText.append(context.getString(R.string.closed));
            } else {
                actionText.append(context.getString(R.string.action_off));
            }
        } else {
            // 模式取自value2的低位
            int mode = ModbusBits.lowNibble(action.getValue2());
            String modeStr = XinFengActionText.describeMode(context, mode);
            actionText.append(modeStr);
            // Speed is appended whenever operateMode is 1; otherwise only for modes other than 1
            // and 3, e.g. operateMode 0 with mode 6 gives the manual label plus the speed, while
            // mode 3 gives the auto label alone.
            if (operateMode == 1 || (operateMode != 1 && mode != 1 && mode != 3)) {
                // 风速档位取自value2的高位
                int level = ModbusBits.highNibble(action.getValue2());
                String levelStr = XinFengStatusText.describeFanSpeed(level);
                
                actionText.append(" ");
                actionText.append(levelStr);
            }
        }
        return actionText.toString();
    }
}
