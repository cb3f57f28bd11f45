/*
 * Converts between packed thermostat status integers and the values shown or sent for control-box
 * climate devices. describeAction turns an action into text. clampTemperature and its min/max
 * helpers pull a temperature out of a packed value and limit it to a range that depends on the
 * device model and the mode, and adjustStatusValue packs a new value back in. getDefaultAction2
 * builds a "set property" action from object-model property values, and getCurrentTemperatureText
 * formats the current or water temperatures. Devices for which isType153Sub140 or isType153Sub142
 * is true are read with their own layouts.
 */
package com.zenlavex.homemate.device.controlbox;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.BitPackUtils;
import com.zenlavex.homemate.util.ConditionerUtils;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBoxTemperatureUtil {

    public static String describeAction(Context context, Device device, Action action) {
        StringBuilder sb = new StringBuilder();
        int value1 = action.getValue1();
        // A value1 of 1 means the action is off, and no mode or temperature is added to the text.
        if (value1 == 1) {
            sb.append(context.getString(R.string.action_off));
        } else {
            int value2 = action.getValue2();
            int tempValue = clampTemperature(device, value2);
            // The low four bits of value2 hold the mode. It is used both for the mode name and for
            // the temperature check below.
            int mode = value2 & 0xf;
            sb.append(ConditionerUtils.getModeName(mode));
            boolean specialDevice = ProductManager.isGreeModel(device) || ProductManager.isHitachiModel(device);
            // For the models in isSpecialDevice, only modes 0 and 1 show a temperature. Other
            // modes are logged and left without one.
            if (specialDevice && !(mode == 0 || mode == 1)) {
                MyLogger.commLog().i("\u65e5\u7acb\u7a7a\u8c03\u683c\u529b\u7a7a\u8c03\uff0c\u975e\u5236\u51b7\u5236\u70ed\u6a21\u5f0f\u4e0d\u53ef\u8c03\u8282\u6e29\u5ea6");
            } else if (tempValue != 0) {
                // When this preference check fails, the clamped value is converted with
                // celsiusToFahrenheit and shown with the second unit string. Otherwise it is shown
                // as it is.
                if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                    sb.append(" ");
                    sb.append(ConvertUtil.celsiusToFahrenheit(tempValue));
                    sb.append(context.getString(R.string.conditioner_temperature_unit1));
                } else {
                    sb.append(" ");
                    sb.append(tempValue);
                    sb.append(context.getString(R.string.conditioner_temperature_unit));
                }
            }
        }
        return sb.toString();
    }

    /**
     * The upper limit is 30 for the models in isSpecialDevice. For isType153Sub140 devices given a
     * mode, it is 55 in mode 1 and 30 otherwise. Every other case gets 35, including such a device
     * called without a mode.
     */
    public static int getMaxTemperature(Device device, int... modeValue) {
        if (isSpecialDevice(device)) {
            return 30;
        } else if (ProductManager.isType153Sub140(device) && modeValue.length > 0) {
            if (modeValue[0] == 1) {
                return 55;
            }
            return 30;
        }
        return 35;
    }

    /**
     * Mirrors getMaxTemperature, so the ranges are 16–30, 20–55 (mode 1), 10–30 (other modes) and
     * 5–35 (default).
     */
    public static int getMinTemperature(Device device, int... modeValue) {
        if (isSpecialDevice(device)) {
            return 16;
        } else if (ProductManager.isType153Sub140(device) && modeValue.length > 0) {
            if (modeValue[0] == 1) {
                return 20;
            }
            return 10;
        }
        return 5;
    }

    public static int getTemperatureFromStatus(Device device, DeviceStatus deviceStatus) {
        return clampTemperature(device, deviceStatus.getValue2());
    }

    public static int clampTemperature(Device device, int rawValue) {
        int mode = ConditionerUtils.extractMode(rawValue);
        // isType153Sub140 devices keep two set points in one value: the third byte in mode 1 and
        // the second byte in other modes. All other devices use extractTemperature.
        int tempValue = ProductManager.isType153Sub140(device) ? (mode == 1 ? BitPackUtils.getThirdByte(rawValue) : BitPackUtils.getSecondByte(rawValue)) : ConditionerUtils.extractTemperature(rawValue);
        int minTemp = getMinTemperature(device, mode);
        int maxTemp = getMaxTemperature(device, mode);
        // For example, a default device reading 3 returns 5, and an isType153Sub140 device in mode
        // 1 reading 60 returns 55.
        if (tempValue < minTemp) {
            tempValue = minTemp;
        }
        if (tempValue > maxTemp) {
            tempValue = maxTemp;
        }
        return tempValue;
    }

    /**
     * These labels are fixed English strings, not resources. Mode 1 gives the heating label, and
     * any other supplied mode gives the cooling label.
     */
    public static String getTemperatureLabel(Device device, int... modeValue) {
        if (ProductManager.isType153Sub140(device) && modeValue.length > 0) {
            if (modeValue[0] == 1) {
                return "heating temperature setting";
            }
            return "refrigeration temperature setting";
        }
        return "temperature setting";
    }

    public static Action getDefaultAction2(Device device, DeviceStatus deviceStatus) {
        if (device == null) {
            return null;
        }
        // Without a status these values stay -1 and the pulse count stays 0, and the action is
        // still built.
        int value1 = -1;
        int value2 = -1;
        int value3 = -1;
        int value4 = -1;
        int pluseNum = 0;

        if (deviceStatus != null) {
            MyLogger.commLog().d("getDefaultAction()-deviceStatus:" + deviceStatus);
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
            pluseNum = deviceStatus.getPluseNum();
            deviceStatus.getPluseData();
        } else {
            MyLogger.commLog().e("getDefaultAction()-deviceStatus is null.");
        }
        JSONObject param = new JSONObject();
        // The power state is read from the object-model store for this device id, not from
        // deviceStatus. When it is off, only the on/off property is sent.
        boolean powerOn = ObjectModelPropertyMap.onoffStatus.isOn(device.getDeviceId());
        try {
            param.put(ObjectModelPropertyMap.onoffStatus.getKey(), ObjectModelPropertyMap.onoffStatus.generatePropertyValue(powerOn ? "on" : "off"));
            if (powerOn) {
                String fanControlMode = ObjectModelPropertyMap.fanControlMode.getObjectValue(device.getDeviceId());
                if (!TextUtils.isEmpty(fanControlMode)) {
                    param.put(ObjectModelPropertyMap.fanControlMode.getKey(), ObjectModelPropertyMap.fanControlMode.generatePropertyValue(fanControlMode));
                }
                JSONObject propertyValue = new JSONObject();
                // Run mode and target temperature are nested in one object, stored under the
                // target-temperature key.
                propertyValue.put(ObjectModelPropertyMap.thermostatRunMode.getValueName(), ObjectModelPropertyMap.thermostatRunMode.getObjectValue(device.getDeviceId()));
                propertyValue.put(ObjectModelPropertyMap.thermostatTargetTemp.getValueName(), ObjectModelPropertyMap.thermostatTargetTemp.getObjectValue(device.getDeviceId()));
                param.put(ObjectModelPropertyMap.thermostatTargetTemp.getKey(), propertyValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This JSON replaces any pulse data. A JSONException leaves in place whatever properties
        // were put before it.
        String pluseData = param.toString();
        Action action = Action.getAction(deviceStatus);
        action.setCommand("set property");
        action.setValue1(value1);
        action.setValue2(value2);
        action.setValue3(value3);
        action.setValue4(value4);
        if (deviceStatus != null) {
            action.setThemeId(deviceStatus.getThemeId());
        }
        action.setPluseNum(pluseNum);
        action.setPluseData(pluseData);
        return action;
    }

    public static String getCurrentTemperatureText(Device device, DeviceStatus deviceStatus) {
        // Returns an empty string when there is no status, so callers can show the result
        // directly.
        if (deviceStatus == null) {
            return "";
        }
        Context context = ViHomeProApp.getAppContext();
        // isType153Sub142 devices show a single current temperature decoded from value4, and the
        // water readings below are skipped for them.
        if (ProductManager.isType153Sub142(device)) {
            return String.format(context.getString(R.string.vrv_current_temp), ConditionerUtils.decodeTemperature(deviceStatus.getValue4()));
        }
        int value3 = deviceStatus.getValue3();
        MyLogger.wlog().i("属性报告：value3=" + value3);
        // Low 16 bits hold the outlet water temperature, high 16 bits the return water temperature, both in tenths of a degree
        int outWaterTemp = StringUtil2.signedValue(value3 & 65535);
        int backWaterTemp = StringUtil2.signedValue((value3 >> 16) & 65535);
        // Readings are in tenths of a degree, so a raw 235 shows as 23.5.
        double outWaterTemp2 = outWaterTemp / 10.0;
        double backWaterTemp2 = backWaterTemp / 10.0;
        MyLogger.wlog().i("属性报告：outWaterTemp=" + outWaterTemp2 + ",backWaterTemp=" + backWaterTemp2);
        StringBuffer sb = new StringBuffer();
        // Return water comes first, then outlet water, separated by three spaces.
        sb.append(context.getString(R.string.back_water) + backWaterTemp2 + context.getString(R.string.temperature_unit_only));
        sb.append("   ");
        sb.append(context.getString(R.string.out_water) + outWaterTemp2 + context.getString(R.string.temperature_unit_only));
        return sb.toString();
    }

    /**
     * For isType153Sub140 devices, the argument named language goes into the set-point byte for
     * the given mode, and power is not used. In mode 1 it is placed last and the current second
     * byte is kept; in other modes it is placed second and the current third byte is kept,
     * matching the bytes clampTemperature reads. Other devices go through encodeState.
     */
    public static int adjustStatusValue(Device device, DeviceStatus deviceStatus, int mode, int power, int language) {
        if (ProductManager.isType153Sub140(device)) {
            if (mode == 1) {
                return BitPackUtils.packBytes(mode, BitPackUtils.getSecondByte(deviceStatus.getValue2()), language);
            }
            return BitPackUtils.packBytes(mode, language, BitPackUtils.getThirdByte(deviceStatus.getValue2()));
        }
        return ConditionerUtils.encodeState(mode, power, language);
    }

    /**
     * A null device counts as not special.
     */
    public static boolean isSpecialDevice(Device device) {
        if (device != null) {
            return ProductManager.isHitachiModel(device) || ProductManager.isGreeModel(device);
        }
        return false;
    }
}
