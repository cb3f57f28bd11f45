/*
 * Turns a device's numeric type into the finer subtype name that buildJsDevice puts into
 * JsDevice.subDeviceType, next to the coarser name from DeviceTypeNames. A single if/else chain
 * decides the name. It is mostly exact type matches, with two DeviceStatusMapper array checks in
 * the middle, and the first match wins. If nothing matches, the result is the empty string.
 */
package com.zenlavex.homemate.h5plugin.device.converter;

import com.zenlavex.homemate.bo.Device;

import app.devicestatus.DeviceStatusMapper;
import app.util.ArrayUtils;

public class SubDeviceTypeNames {
    /**
     * The two name classes can give different strings for one type. A type that reaches the 142
     * branch in both gets "ac_panel" from DeviceTypeNames but "hvac_ac" here.
     */
    public static String getSubDeviceTypeName(Device device) {
        // A null device is read as type 0, and the 0 branch comes before any array check, so null
        // returns "dimmer_light" rather than the empty string.
        int deviceType = device != null ? device.getDeviceType() : 0;
        String subDeviceTypeName = "";
        if (deviceType == 1) {
            subDeviceTypeName = "light";
        } else if (deviceType == 0) {
            subDeviceTypeName = "dimmer_light";
        } else if (deviceType == 19) {
            subDeviceTypeName = "rgb_light";
        } else if (deviceType == 38) {
            subDeviceTypeName = "temperature_light";
        } else if (deviceType == 119) {
            // light remote
            subDeviceTypeName = "light_remote";
        } else if (deviceType == 116) {
            subDeviceTypeName = "colour_light";
        } else if (deviceType == 2) {
            // zigbeee outlet
            subDeviceTypeName = "zigbee_outlet";
        } else if (deviceType == 43) {
            // power strip
            subDeviceTypeName = "power_strip";
        } else if (deviceType == 29) {
            subDeviceTypeName = "s20c";
        } else if (deviceType == 9) {
            // relay
            subDeviceTypeName = "point_relay";
        } else if (deviceType == 10) {
            subDeviceTypeName = "switch_relay";
        } else if (deviceType == 102) {
            subDeviceTypeName = "single_switch";
        } else if (deviceType == 77) {
            subDeviceTypeName = "rf_switch";
        } else if (deviceType == 78) {
            subDeviceTypeName = "rf_reverse_switch";
        } else if (deviceType == 4) {
            subDeviceTypeName = "shutter";
        } else if (deviceType == 8) {
            // double cutain
            subDeviceTypeName = "double_curtain";
        } else if (deviceType == 34) {
            // double cutain pro
            subDeviceTypeName = "double_curtain_pro";
        } else if (deviceType == 42) {
            subDeviceTypeName = "curler_curtain";
        } else if (deviceType == 127) {
            subDeviceTypeName = "rf_curler_curtain";
        } else if (deviceType == 105) {
            subDeviceTypeName = "vertical_shutter";
        } else if (deviceType == 3) {
            subDeviceTypeName = "screen_curtain";
        } else if (deviceType == 73) {
            subDeviceTypeName = "screen_curtain_pro";
        } else if (deviceType == 78) {
            subDeviceTypeName = "rf_screen_curtain_pro";
        } else if (deviceType == 109) {
            subDeviceTypeName = "screen_curtain_pro";
        } else if (deviceType == 70) {
            // RF shade
            subDeviceTypeName = "rf_sunshade";
        } else if (deviceType == 126) {
            subDeviceTypeName = "rf_windproof_curtain";
        } else if (deviceType == 37) {
            subDeviceTypeName = "window_push";
        } else if (deviceType == 76) {
            // RF window
            subDeviceTypeName = "rf_window_push";
        } else if (deviceType == 100) {
            subDeviceTypeName = "window_open";
        } else if (deviceType == 110) {
            subDeviceTypeName = "window_push_pro";
        } else if (deviceType == 39) {
            subDeviceTypeName = "roll_gate";
        } else if (deviceType == 74) {
            subDeviceTypeName = "rf_roll_gate";
        } else if (deviceType == 111) {
            subDeviceTypeName = "roll_gate_pro";
        } else if (deviceType == 58) {
            subDeviceTypeName = "fan";
        } else if (deviceType == 7) {
            subDeviceTypeName = "sound_remote";
        } else if (ArrayUtils.containsInt(DeviceStatusMapper.rangeHoodTypes, deviceType)) {
            // "t1" is also what type 107 gets when it reaches its own literal branch further down.
            subDeviceTypeName = "t1";
        } else if (deviceType == 52) {
            subDeviceTypeName = "zenlavex_clotheshorse_fashion";
        } else if (ArrayUtils.containsInt(DeviceStatusMapper.purifierTypes, deviceType)) {
            subDeviceTypeName = "scene_panel";
        } else if (deviceType == 30) {
            // xiao fang
            subDeviceTypeName = "xiao_fang";
        } else if (deviceType == 6) {
            // tv remote
            subDeviceTypeName = "tv_remote";
        } else if (deviceType == 60) {
            // projector
            subDeviceTypeName = "projector";
        }else if(deviceType == 33){
          // common remote
          subDeviceTypeName = "common_remote";
        } else if (deviceType == 5) {
            subDeviceTypeName = "ac_remote";
        } else if (deviceType == 36) {
            subDeviceTypeName = "airmaster_pro_ac_panel";
        } else if (deviceType == 119) {
            subDeviceTypeName = "light_remote";
        } else if (deviceType == 32) {
            subDeviceTypeName = "stb";
        } else if (deviceType == 59) {
            subDeviceTypeName = "tv_box";
        } else if (deviceType == 130) {
            // "h1" is a name that DeviceTypeNames does not return for any type.
            subDeviceTypeName = "h1";
        } else if (deviceType == 107) {
            subDeviceTypeName = "t1";
        } else if(deviceType == 142){
            // Types 141 and 108 get distinct names here, "hvac_xinfeng" and "xinfeng", while
            // DeviceTypeNames gives both "xinfeng".
            subDeviceTypeName = "hvac_ac";
        } else if(deviceType == 141){
            subDeviceTypeName = "hvac_xinfeng";
        }else if (deviceType == 144) {
            subDeviceTypeName = "humidifier";
        } else if (deviceType == 108) {
            subDeviceTypeName = "xinfeng";
        } else if (deviceType == 112) {
            subDeviceTypeName = "yiling_floor_heat";
        }else if (deviceType == 145) {
            subDeviceTypeName = "bath_heater_aupu_s113";
        }
        // The result is never null; any unmatched type returns "".
        return subDeviceTypeName;
    }
}
