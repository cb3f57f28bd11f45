/*
 * Turns a three-character model code into a series id and then into a device type id. getSeriesId
 * tries a fixed chain of exact names and prefix or suffix rules. getDeviceSeriesId and
 * getDeviceTypeId add a fallback for unmatched codes whose middle character is B or A.
 * getDeviceTypeBySeriesId folds series ids into type numbers, and isHunting tests a type number.
 */
package com.fenrofen.sdk.ble;

import com.fenrofen.sdk.PrefixLogger;

/**
 * 设备系列ID常量
 */
public class DeviceSeriesTypeHelper {
    public final static int IPC_WIFI = 1;                              // WiFi安防
    public final static int DOORBELL = 2;                              // WiFi门铃
    public final static int BATTERY_CAMERA = 3;                        // 电池安防
    public final static int FLIGHT_CAMERA = 4;                         // 飞行系列
    public final static int CAMERA_4G_BATTERY = 10;                   // 4G电池安防
    public final static int NVR_KITS = 11;                             // NVR
    public final static int DOORBELL_JINGLE4 = 12;
    public final static int BABY_CAMERA = 14;                         //婴儿机
    public final static int HUNTING_CAMERA = 18;                      //打猎

    /**
     * Series id 101 equals the type number getDeviceTypeBySeriesId returns for baby cameras, so
     * series ids and type ids must not be mixed up.
     */
    public final static int CAMERA_4G_IPC = 101;

    public final static int PET_CAMERA = 17;                          //宠物机
    public final static int IPC_5G = 20;
    public final static int BASE_CAMERA = 21;
    public final static int IPC_BLUE_TOOTH = 23;
    public final static int IPC_BULB = 22;
    public final static int IPC_BLUE_TOOTH_5G = 26;
    public final static int IPC_BULB_5G = 24;
    public final static int WIRE_POE_IPC = 19;
    public final static int BABY_CAMERA_5G = 25;
    public final static int IPC_WIRED_WIFI_BLE = 27;
    public final static int PET_CAMERA_2 = 28;                            //宠物机2代
    public final static int CAMERA_4G_BATTERY_BT = 29;                            //4G电池安防蓝牙版
    public final static int CAMERA_4G_IPC_BT = 30;
    public final static int PET_LOCATOR = 31;                               //宠物定位器
    public final static int FLIGHT_CAMERA_5G = 32;                         // 飞行系列5G
    public final static int BATTERY_CAMERA_BT = 33;                            //电池安防带蓝牙
    public final static int DOORBELL_BT = 34;                            //门铃带蓝牙
    public final static int PET_LASER = 35;                            //宠物激光


    /**
     * 获取型号信息
     */
    public static int getDeviceSeriesId(String model) {
        // Logs the raw model before it is validated.
        PrefixLogger.logWithPrefix("blue----", model, "TAG");
        // Only three-character codes are looked up; null or any other length gives -1.
        if (model == null || model.length() != 3) return -1;
        int ret = getSeriesId(model, -1);
        if (ret == -1) {
            // Fallback for unmatched codes: a middle character of B or A, in either case, means
            // IPC_BLUE_TOOTH_5G. Example: "XBZ" matches no branch and becomes 26, while "XQZ"
            // stays -1.
            if (model.substring(1, 2).equalsIgnoreCase("B") || model.substring(1, 2).equalsIgnoreCase("A") ) {
                ret = IPC_BLUE_TOOTH_5G;
            }
        }
        return ret;
    }


    /**
     * Same lookup as getDeviceSeriesId, followed by mapping to a type id. Example: "LWC" gives
     * IPC_WIFI 1, which maps to type 2.
     */
    public static int getDeviceTypeId(String model) {
        PrefixLogger.logWithPrefix("blue----", model, "TAG");
        if (model == null || model.length() != 3) return -1;
        int deviceSeriesId = getSeriesId(model, -1);
        if (deviceSeriesId == -1) {
            if (model.substring(1, 2).equalsIgnoreCase("B") || model.substring(1, 2).equalsIgnoreCase("A")) {
                deviceSeriesId = IPC_BLUE_TOOTH_5G;
            } else {
                // Returning here is needed because getDeviceTypeBySeriesId sends unknown ids,
                // including -1, to its default of 2.
                return -1;
            }
        }
        // IPC_BLUE_TOOTH_5G (26) has no case of its own, so "XBZ" reaches the default and gives
        // type 2.
        return getDeviceTypeBySeriesId(deviceSeriesId);
    }

    /**
     * The first matching branch wins, so order matters. The startsWith/endsWith tests are
     * case-sensitive, while named models match in any case. "BSC", "BEC" and "BCC" are excluded from
     * the B..C rule so they reach their own branches. Any model ending in "B" is a doorbell, and any
     * ending in "M" is a baby camera. "LAD" is caught by the IPC_BLUE_TOOTH_5G branch before the
     * bulb branch.
     */
    private static int getSeriesId(String model, int defaultId) {
        if (model.equalsIgnoreCase("BWC") || model.equalsIgnoreCase("BBC")) {
            return BATTERY_CAMERA;
        }else if (model.endsWith("C") && model.startsWith("B") && !model.equalsIgnoreCase("BSC") && !model.equalsIgnoreCase("BEC") && !model.equalsIgnoreCase("BCC")) {
            return BATTERY_CAMERA;
        } else if (model.endsWith("B") || model.equalsIgnoreCase("LWB") || model.equalsIgnoreCase("BWB")) {
            return DOORBELL;
        } else if (model.equalsIgnoreCase("LWA") || model.equalsIgnoreCase("BWA") || model.equalsIgnoreCase("BBG")) {
            return DOORBELL_JINGLE4;
        } else if (model.equalsIgnoreCase("LWC")) {
            return IPC_WIFI;
        } else if (model.equalsIgnoreCase("LBC")) {
            return IPC_BLUE_TOOTH;
        }else if (model.equalsIgnoreCase("LAC") || model.equalsIgnoreCase("LAH") || model.equalsIgnoreCase("LAD")) {
            return IPC_BLUE_TOOTH_5G;
        } else if (model.equalsIgnoreCase("LDC")) {
            return IPC_5G;
        } else if (model.equalsIgnoreCase("LLC") || model.equalsIgnoreCase("PLC")|| model.equalsIgnoreCase("LFC")|| model.equalsIgnoreCase("PFC")) {
            return WIRE_POE_IPC;
        } else if (model.equalsIgnoreCase("LWD")) {
            return IPC_BULB;
        } else if (model.equalsIgnoreCase("LDD") || model.equalsIgnoreCase("LBD") || model.equalsIgnoreCase("LAD")|| model.equalsIgnoreCase("LCD")|| model.equalsIgnoreCase("LFD")) {
            return IPC_BULB_5G;
        } else if (model.endsWith("M") || model.equalsIgnoreCase("LWM") || model.equalsIgnoreCase("LDM")|| model.equalsIgnoreCase("LAM")|| model.equalsIgnoreCase("LBM")) {
            return BABY_CAMERA;
        } else if (model.equalsIgnoreCase("LWF")) {
            return FLIGHT_CAMERA;
        } else if (model.equalsIgnoreCase("LDF")) {
            return FLIGHT_CAMERA_5G;
        } else if (model.equalsIgnoreCase("BSC")) {
            return CAMERA_4G_BATTERY;
        } else if (model.equalsIgnoreCase("LSC")) {
            return CAMERA_4G_IPC;
        } else if (model.equalsIgnoreCase("BEC")) {
            return CAMERA_4G_BATTERY_BT;
        } else if (model.equalsIgnoreCase("LEC")) {
            return CAMERA_4G_IPC_BT;
        } else if (model.equalsIgnoreCase("LLA")) {
            return BASE_CAMERA;
        } else if (model.equalsIgnoreCase("LLR")) {
            return NVR_KITS;
        } else if (model.equalsIgnoreCase("BBE")) {
            return HUNTING_CAMERA;
        } else if (model.equalsIgnoreCase("LDP") || model.equalsIgnoreCase("BBP")) {
            return PET_CAMERA;
        } else if (model.equalsIgnoreCase("LCC")||model.equalsIgnoreCase("BCC") || model.equalsIgnoreCase("PCC")) {
            return IPC_WIRED_WIFI_BLE;
        } else if (model.equalsIgnoreCase("BEI")) {
            return PET_LOCATOR;
        }
        // Callers pass -1, so an unmatched code returns -1.
        return defaultId;
    }
    /**
     * Several series share one type, such as 3 and 33, which both give 5, and 10, 29, 30 and 101,
     * which all give 7. Any id without a case, including -1 and 26, gives 2. Example:
     * HUNTING_CAMERA 18 gives 16.
     */
    public static int getDeviceTypeBySeriesId(int deviceSeriesId) {
        switch (deviceSeriesId) {
            case IPC_WIFI:
                return 2;
            case DOORBELL:
            case DOORBELL_BT:
                return 4;
            case BATTERY_CAMERA:
            case BATTERY_CAMERA_BT:
                return 5;
            case FLIGHT_CAMERA:
            case FLIGHT_CAMERA_5G:
                return 8;
            case 8:
                return 9;
            case CAMERA_4G_BATTERY:
            case CAMERA_4G_BATTERY_BT:
            case CAMERA_4G_IPC_BT:
                return 7;
            case NVR_KITS:
                return 11;
            case DOORBELL_JINGLE4:
                return 12;
            case 13:
                return 13;
            case BABY_CAMERA:
            case BABY_CAMERA_5G:
                return 101;
            case 15:
                return 15;
            case 16:
                return 14;
            case HUNTING_CAMERA:
                return 16;
            case PET_CAMERA:
            case PET_CAMERA_2:
            case PET_LASER:
                return 103;
            case BASE_CAMERA:
                return 17;
            case IPC_BULB:
            case IPC_BULB_5G:
                return 105;
            case CAMERA_4G_IPC:
                return 7;
            case WIRE_POE_IPC:
                return 104;
            case PET_LOCATOR:
                return 19;
            default:
                return 2;
        }
    }

    public static boolean isHunting(int deviceTypeId) {
        // Expects a type id, not a series id: series 18 maps to type 16, which returns true, while
        // passing 18 directly returns false.
        return deviceTypeId == 16;
    }
}
