/*
 * Turns a water dispenser's stored DeviceStatus into display text: an alarm or hint message from
 * value1, and a filter life label from value2. getDeviceAlarmText fetches the status from
 * DeviceStatusDao, getStatusAlarmText supplies the application context, and getAlarmText does the
 * mapping. Every method returns an empty string for null input or an unmapped value, so callers
 * can show the result directly.
 */
package com.zenlavex.homemate.device.waterdispenser;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * @Description 饮水机状态解析
 */
public class WaterDispenserStatusHelper {

    /**
     * 获取设备的告警或提示（文字）
     */
    public static String getDeviceAlarmText(Device device) {
        // Stays empty when the device is null; a missing stored status also ends as empty text
        // through getStatusAlarmText.
        String text = "";
        if (device != null) {
            DeviceStatusDao statusDao = DeviceStatusDao.getInstance();
            DeviceStatus deviceStatus = statusDao.getStatusOfDevice(device);
            text = getStatusAlarmText(deviceStatus);
        }
        return text;
    }

    /**
     * 获取状态的har4 的告警或提示（文字）
     *
     * @param deviceStatus 设备状态
     */
    public static String getStatusAlarmText(DeviceStatus deviceStatus) {
        String text = "";
        if (deviceStatus != null) {
            text = getAlarmText(ViHomeApplication.getAppContext(), deviceStatus);
        }
        return text;
    }

    /**
     * 获取自定义配置状态告警提示DeviceStatus.value1
     *
     * @param deviceStatus 设备状态
     */
    public static String getAlarmText(Context context, DeviceStatus deviceStatus) {
        String text = "";
        if (deviceStatus != null) {
            // The code is the number StringUtil2.getBits returns for value1 with arguments 0 and
            // 8. Codes 1 to 13 each select one alarm string, and 0 or any other code leaves the
            // text empty.
            int har4 = StringUtil2.getBits(deviceStatus.getValue1(), 0, 8);
            switch (har4) {
                case 1:
                    text = context.getString(R.string.flood_alarm);
                    break;
                case 2:
                    text = context.getString(R.string.filter_anti_fake_alarm);
                    break;
                case 3:
                    text = context.getString(R.string.communication_alarm);
                    break;
                case 4:
                    text = context.getString(R.string.high_temperature_alarm);
                    break;
                case 5:
                    text = context.getString(R.string.effluent_probe_failure);
                    break;
                case 6:
                    text = context.getString(R.string.membrane_probe_failure);
                    break;
                case 7:
                    text = context.getString(R.string.heating_failure);
                    break;
                case 8:
                    text = context.getString(R.string.effluent_temperature_probe);
                    break;
                case 9:
                    text = context.getString(R.string.raw_water_temperature_probe);
                    break;
                case 10:
                    text = context.getString(R.string.raw_water_tank_lock_water);
                    break;
                case 11:
                    text = context.getString(R.string.pure_water_tank_lock_water);
                    break;
                case 12:
                    text = context.getString(R.string.raw_water_tank_long_no_change_water);
                    break;
                case 13:
                    text = context.getString(R.string.water_quality_in_poor);
                    break;
            }
        }
        return text;
    }

    /**
     * 获取滤芯标签状态
     */
    public static String getFilterLifeText(Context context, DeviceStatus deviceStatus) {
        String text = "";
        if (deviceStatus != null) {
            // value2 at or below 0 gives the expired label with an empty argument, and 1 or 2
            // gives the remaining-life label with that number (for example, 2 is formatted into
            // filter_life_surplus). Anything above 2 returns empty text, so no label is shown.
            int value2 = StringUtil2.getBits(deviceStatus.getValue2(), 0, 8);
            if (value2 <= 0) {
                text = String.format(context.getString(R.string.filter_life_has_expired), "");
            } else if (value2 > 0 && value2 <= 2) {
                text = String.format(context.getString(R.string.filter_life_surplus), value2);
            }
        }
        return text;
    }


}
