/*
 * Holds the integer constants that MixPadDeviceHelper uses for MixPad device list order and
 * classification; a lower sort position places a device earlier in the list.
 */
package com.zenlavex.homemate.device.mixpad;

public class MixpadHomeMateConstant {
 /* -----------------------------------------mixPad soft device control constant              begin------------------------------------------- */

    public static final int MIXPAD_DEVICE_SORT_POSITION_LIGHT = 0;//灯光排序位置
    /**
     * Type code 1 maps to position 0 and type 0 maps to this dimmer position; unlisted types also
     * get 0.
     */
    public static final int MIXPAD_DEVICE_SORT_POSITION_DIMMER = 1;//调光灯排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_COLOR_TEMPERATURE_LIGHT = 2;//色温灯排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_RGB = 3;//rgb排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_COCO = 4;//coco排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_WIFI_SOCKET = 5;//wifi插座
    public static final int MIXPAD_DEVICE_SORT_POSITION_ZIGBEE_SOCKET = 6;//zigbee插座
    public static final int MIXPAD_DEVICE_SORT_POSITION_PERCENT_CURTAIN = 7;//百分比电机窗帘排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_CURTAIN = 8;//电机窗帘排序位置
    /**
     * Used instead of 7 or 8 for curtain types when ProductManager.isRFSonDevice is true.
     */
    public static final int MIXPAD_DEVICE_SORT_POSITION_RF_CURTAIN = 9;//自研rf窗帘排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_AC_ALLONE_PRO = 10;//空调(小方Pro)排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_AC_XIAOFANG = 11;//空调(小方)排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_AC_PANEL = 12;//空调(面板)排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_VRV = 13;//VRV排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_FRESH_AIR = 14;//新风设备排序位置
    public static final int MIXPAD_DEVICE_SORT_POSITION_FLOOR_HEATING = 15;//地暖设备排序位置
    /**
     * Must stay the highest position: sortBoundDevices loops from 0 up to this value, so devices
     * given a new position above it would be dropped from the sorted list.
     */
    public static final int MIXPAD_DEVICE_SORT_POSITION_AC_RELAY = 16;//空调继电器排序位置

    /**
     * These have the same values as the classification constants in MixPadDeviceHelper, whose own
     * copies are what getMixpadDeviceClassification returns.
     */
    public static final int MIXPAD_DEVICE_CLASSIFICATION_LIGHT = 0;//灯控
    public static final int MIXPAD_DEVICE_CLASSIFICATION_SOCKET = 1;//插座
    public static final int MIXPAD_DEVICE_CLASSIFICATION_CURTAIN = 2;//窗帘
    public static final int MIXPAD_DEVICE_CLASSIFICATION_AC = 3;//空调
    public static final int MIXPAD_DEVICE_CLASSIFICATION_FRESH_AIR = 4;//新风
    public static final int MIXPAD_DEVICE_CLASSIFICATION_FLOOR_HEATING = 5;//地暖
    public static final int MIXPAD_DEVICE_CLASSIFICATION_RELAY = 6;//继电器
    /* -----------------------------------------mixPad soft device control constant           end------------------------------------------- */
}
