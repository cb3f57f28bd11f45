/*
 * Builds one line of text describing a water-heater action from its values. value1 equal to 1
 * means off. Otherwise the text is a mode name followed by "，", the temperature and "℃". Devices
 * matched by ProductManager.isType19999013 read the mode from value2 and the temperature from
 * value4; all others go through getBasicActionDescription, which unpacks both from value2.
 */
package com.zenlavex.homemate.device.waterheater;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.util.StringUtil2;

public class WaterHeaterActionFormatter {

    public static String getActionDescription(Context context, Device device, Action action) {
        String text;
        if (ProductManager.isType19999013(device)) {
            if (action.getValue1() == 1) {
                text = context.getString(R.string.action_off);
            } else {
                StringBuffer sb = new StringBuffer();
                int workMode = action.getValue2();
                // Modes outside 1 to 4 add no name, so for example mode 5 at 40 gives "，40℃".
                switch (workMode) {
                    case 1:
                        sb.append(context.getString(R.string.water_heater_shower_mode));
                        break;
                    case 2:
                        sb.append(context.getString(R.string.water_heater_four_season_mode));
                        break;
                    case 3:
                        sb.append(context.getString(R.string.water_heater_kitchen_mode));
                        break;
                    case 4:
                        sb.append(context.getString(R.string.water_heater_bathtub_mode));
                        break;
                }
                //四季模式没有温度，其他都有。
                if (workMode != 2) {
                    // Only non-mode-2 actions reach this; the temperature is decoded per device
                    // from value4.
                    int mainTemperature = WaterHeaterUtils.parseCurTemperatureForDevice(device, action.getValue4());
                    sb.append("，").append(mainTemperature).append("℃");
                }
                text = sb.toString();
            }
        } else {
            text = getBasicActionDescription(context, device, action);
        }
        return text;
    }

    public static String getBasicActionDescription(Context context, Device device, Action action) {
        String text;
        if (action.getValue1() == 1) {
            text = context.getString(R.string.action_off);
        } else {
            StringBuffer sb = new StringBuffer();
            // The mode is read from the field at offset 0 and width 4 of value2; only 0 to 3 have
            // names, and other values append nothing.
            int curMode = StringUtil2.getBits(action.getValue2(), 0, 4);
            switch (curMode) {
                case 0:
                    sb.append(context.getString(R.string.smart));
                    break;
                case 1:
                    sb.append(context.getString(R.string.energy_conservation));
                    break;
                case 2:
                    sb.append(context.getString(R.string.water_heater_mode_fast_hot));
                    break;
                case 3:
                    sb.append(context.getString(R.string.water_heater_mode_gu_dian));
                    break;
            }
            // The temperature is decoded from the same value2 and always appended, even when no
            // mode name was added.
            int temperature = WaterHeaterUtils.parseCurTemperature(action.getValue2());
            sb.append("，").append(temperature).append("℃");
            text = sb.toString();
        }
        return text;
    }
}
