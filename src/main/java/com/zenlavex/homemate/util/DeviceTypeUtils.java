/*
 * Sorts Device objects by numeric device type and sub-type to decide custom control, sensor and
 * light handling, groups light-related devices into buckets, and converts raw brightness values.
 * needsCustomControl first checks a fixed type list, then runs ProductManager product checks for a
 * second list, and only after that calls isSupportedSubType. isSupportedSubType dispatches to
 * isAllowedSubType or isLightSubType.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceTypeUtils {

    public static String downlightType = "Downlight";
    public static String spotlightType = "Spotlight";
    public static String customColorTemperatureKey = "custom_color_temperature";
    public static String customColorKey = "custom_color";
    /**
     * These percent bounds match the 1 to 100 range that toPercent clamps to.
     */
    public static final int maxBrightnessPercent = 100;
    public static final int minBrightnessPercent = 1;

    public static int clampBrightness(String uid, int value) {
        // Clamps to 5..255, so 3 becomes 5 and 300 becomes 255. When
        // ProductManager.isType518String is true for the uid, only the upper bound applies and 3
        // stays 3.
        int min = 5;
        int max = 255;
        int brightness = Math.max(min, Math.min(max, value));
        if (ProductManager.isType518String(uid)) {
            return Math.min(max, value);
        }
        return brightness;
    }

    /**
     * 获取百分比：2-255映射到1-100%
     */
    public static int toPercent(int value) {
        int minLevel = 1;
        int maxLevel = 100;
        // Maps 2..255 onto 0..100, adding 128 before dividing by 253 so the result rounds. For
        // example, 128 gives 12728/253 = 50 and 255 gives 25428/253 = 100.
        int percent = ((value - 2) * 100 + 128) / 253;
        // A small positive input that rounds to 0 is raised to 1, as with 3, which gives 228/253 =
        // 0. For 0 and negatives the final clamp lifts the result to 1 instead.
        if (percent == 0 && value > 0) {
            percent = 1;
        }
        // 确保比例在1%和100%之间
        return Math.min(maxLevel, Math.max(minLevel, percent));
    }

    /**
     * 判断设备是否需要定制化控制
     *
     * @param device 设备信息参数
     * @return 是否需要定制化控制的设备
     */
    public static boolean needsCustomControl(Device device) {
        if (device == null) return false;
        int deviceType = device.getDeviceType();
        // Types in this first list need custom control whatever their sub-type or product.
        if (deviceType == -2
                || deviceType == 0
                || deviceType == 19
                || deviceType == 38
                || deviceType == 116) {
            return true;
        }
        // For this second list only the ProductManager product checks decide, and the sub-type is
        // never consulted. If no check matches, the result is false.
        if (deviceType == 300
                || deviceType == 500
                || deviceType == 501
                || deviceType == 503
                || deviceType == 504
                || deviceType == 505) {
            return ProductManager.isCustomDimmerProduct(device)
                    || ProductManager.isCustomColorLightProduct(device)
                    || ProductManager.isCustomColorTemperatureProduct(device)
                    || ProductManager.isCustomLightStripProduct(device)
                    || ProductManager.isCustomDownlightProduct(device)
                    || ProductManager.isCustomSpotlightProduct(device)
                    || ProductManager.isCustomPanelLightProduct(device);
        }
        return isSupportedSubType(device.getDeviceType(), device.getSubDeviceType());
    }

    public static boolean isSupportedSubType(int deviceType, int subDeviceType) {
        // Types 1 and 102 accept any sub-type outside the exclusion list, types 9 and 10 accept
        // only sub-types in the light list, and every other type is unsupported.
        switch (deviceType) {
            case 1:
            case 102:
                // Exclude specific subDeviceTypes
                return isAllowedSubType(subDeviceType);

            case 9:
            case 10:
                // Include specific subDeviceTypes
                return isLightSubType(subDeviceType);

            default:
                return false;
        }
    }


    /**
     * 设备类型是否有效：不是未知类型（{@link DeviceTypeUtil#isUnknownType}）
     */
    public static boolean isValidType(Device device) {
        // A null device is invalid, as is a device whose type is unknown.
        return device != null && !DeviceTypeUtil.isUnknownType(device.getDeviceType());
    }

    public static boolean isSensorDevice(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            // Type 2 counts as a sensor here and also as a light in isLightDevice.
            return deviceType == 2 || deviceType == 29;
        }
        return false;
    }

    public static boolean isLightDevice(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            return deviceType == 0
                    || deviceType == 1
                    || deviceType == 2
                    || deviceType == 10
                    || deviceType == 19
                    || deviceType == 38
                    || deviceType == 102;
        }
        return false;
    }


    public static boolean isLightSubType(int subType) {
        switch (subType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 29:
                return true;
            default:
                return false;
        }
    }

    public static boolean isAllowedSubType(int subType) {
        // Sub-types 10, 11, 24 and 26 are rejected; every other value, including 0 and negatives,
        // passes.
        return subType != 10
                && subType != 24
                && subType != 26
                && subType != 11;
    }


    /**
     * 判断是否是支持的WiFi设备子类型
     */
    public static boolean isWifiSubDeviceType(int subDeviceType) {
        MyLogger.wlog().i("wifi 设备的子设备类型 ："+subDeviceType);
        switch (subDeviceType) {
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
                return true;
            default:
                return false;
        }
    }


    //方法用于将设备按类型进行分组，然后返回一个将设备类型映射到相应设备列表的 Map
    public static Map<Integer, List<Device>> groupByType(List<Device> deviceList) {
        // Types 0, 19 and 38 keep their own key, 1 and 102 share key 1, and 9 and 10 share key 10.
        // Any other type is dropped. A null or empty list yields an empty map, and each bucket
        // keeps the input order.
        Map<Integer, List<Device>> map = new HashMap<>();

        if (!CollectionUtil.isEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                if (device.getDeviceType() == 19 || device.getDeviceType() == 0 || device.getDeviceType() == 38) {
                    addToDeviceMap(device.getDeviceType(), device, map);
                } else if (device.getDeviceType() == 1 || device.getDeviceType() == 102) {
                    addToDeviceMap(1, device, map);
                } else if (device.getDeviceType() == 10 || device.getDeviceType() == 9) {
                    addToDeviceMap(10, device, map);
                }
            }
        }

        return map;
    }

    private static void addToDeviceMap(int type, Device device, Map<Integer, List<Device>> map) {
        // The bucket is created on first use; putting the same list back for an existing key
        // changes nothing.
        List<Device> devices = map.get(type);
        if (devices == null) devices = new ArrayList<>();
        devices.add(device);
        map.put(type, devices);
    }


}
