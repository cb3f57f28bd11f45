/*
 * Static helpers that read a purifier's stored DeviceStatus fields. They map filter codes to the
 * names used as reset keys, read the TDS value from value3, read the mode from a 4-bit field of
 * value1 at offset 8, check quality on the low 16 bits of value4, and test purifier type by
 * combining device type with the description flag. Methods taking a Device read the status from
 * DeviceStatusDao on every call.
 */
package com.zenlavex.homemate.device.waterpurifier;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 净水器的帮助类
 */
public class WaterPurifierHelper {

    /**
     * 根据滤芯编码获取滤芯名称
     *
     * @param filterCode 滤芯编码
     * @return 滤芯名称，未知编码返回空字符串
     */
    public static String getFilterTypeName(int filterCode) {
        // The returned name is the key that getFilterResetState in WaterPurifierFilterController
        // uses for reset records.
        String filterTypeName = "";
        switch (filterCode) {
            case 1:
                filterTypeName = "CBPA";
                break;
            case 2:
                filterTypeName = "RO";
                break;
            case 3:
                filterTypeName = "CB";
                break;
            case 4:
                filterTypeName = "5in1";
                break;
            case 5:
                filterTypeName = "Max";
                break;
            default:
                break;
        }
        return filterTypeName;
    }

    /**
     * 获取净水器TdsValue
     *
     * @param device
     * @return tds值，无效时返回0
     */
    public static int getTdsValue(Device device) {
        int tdsValue = 0;
        if (device != null) {
            Action deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            if (deviceStatus != null) {
                tdsValue = deviceStatus.getValue3();
                MyLogger.commLog().i("服务器返回的tds--value3:" + tdsValue);
                // Zero and negative readings become 0, as do a missing device or status.
                // isTdsAcceptable therefore treats a missing reading as acceptable: a value3 of -5
                // returns 0, and 0 <= 100.
                if (tdsValue > 0) {
                    return tdsValue;
                }
            }
        }
        return 0;
    }

    /**
     * 获取净水器TdsValue
     *
     * @param deviceStatus
     * @return tds值，无效时返回0
     */
    public static int getTdsValue(DeviceStatus deviceStatus) {
        int tdsValue = 0;
        if (deviceStatus != null) {
            tdsValue = deviceStatus.getValue3();
            MyLogger.commLog().i("服务器返回的tds--value3:" + tdsValue);
            if (tdsValue > 0) {
                return tdsValue;
            }
        }
        return 0;
    }

    /**
     * @param device
     * @return 是否是5加1净水器（flag=1&type=十进制值19999015）
     */
    public static boolean isPurifierType1(Device device, DeviceDesc deviceDesc) {
        // Unlike initFilterStatus, which branches on the flag alone, these checks also require the
        // device type.
        return (device != null && deviceDesc != null && device.getDeviceType() == 19999015 && deviceDesc.getDeviceFlag() == 1);
    }

    /**
     * 净水质量是否正常（value4低16位小于10）
     *
     * @param device
     */
    public static boolean isQualityNormal(Device device) {
        if (device == null) {
            return false;
        }
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        // The low 16 bits must be below 10: a field of 9 is normal and 10 is not. A missing status
        // is not normal.
        return deviceStatus != null && StringUtil2.getBits(deviceStatus.getValue4(), 0, 16) < 10;
    }

    /**
     * @param device
     * @return 是否是RO净水器（flag=2&type=十进制值19999015）
     */
    public static boolean isPurifierType2(Device device, DeviceDesc deviceDesc) {
        return (device != null && deviceDesc != null && device.getDeviceType() == 19999015 && deviceDesc.getDeviceFlag() == 2);
    }

    /**
     * 模式值是否为1
     *
     * @param i 模式值
     */
    public static boolean isCbpaMode(int i) {
        return i == 1;
    }

    public static boolean isCbpaStatus(DeviceStatus deviceStatus) {
        if (deviceStatus == null) {
            MyLogger.wlog().e("Water Purification Equipment deviceStatus is null");
            return false;
        }
        // The mode field is 4 bits wide at offset 8 of value1. Only values 1 and 2 match any mode
        // check, so a value of 3 makes all three status checks false.
        return isCbpaMode(StringUtil2.getBits(deviceStatus.getValue1(), 8, 4));
    }

    /**
     * 模式值是否为2
     *
     * @param i 模式值
     */
    public static boolean isRoMode(int i) {
        return i == 2;
    }

    public static boolean isRoStatus(DeviceStatus deviceStatus) {
        if (deviceStatus == null) {
            MyLogger.wlog().e("Water Purification Equipment deviceStatus is null");
            return false;
        }
        return isRoMode(StringUtil2.getBits(deviceStatus.getValue1(), 8, 4));
    }

    /**
     * 模式值是否为1或者2
     *
     * @param i 模式值
     */
    public static boolean isCbpaOrRoMode(int i) {
        return isCbpaMode(i) || isRoMode(i);
    }

    public static boolean isCbpaOrRoStatus(DeviceStatus deviceStatus) {
        if (deviceStatus == null) {
            MyLogger.wlog().e("Water Purification Equipment deviceStatus is null");
            return false;
        }
        return isCbpaOrRoMode(StringUtil2.getBits(deviceStatus.getValue1(), 8, 4));
    }

    /**
     * 水质是否优秀：与净水器控制页一样，按tds是否可以接受判断（isTdsAcceptable）
     *
     * @param device
     */
    public static boolean isWaterQualityGood(Device device) {
        return isTdsAcceptable(device);
    }

    /**
     * 水质是否优秀：按给定状态的tds判断（isTdsAcceptable）
     *
     * @param deviceStatus
     */
    public static boolean isWaterQualityGood(DeviceStatus deviceStatus) {
        return isTdsAcceptable(deviceStatus);
    }

    /**
     * 净水源tds阈值
     *
     * @param device
     * @return true表示水源质量可以接受
     */
    public static boolean isTdsAcceptable(Device device) {
        // The limit is inclusive: 100 is acceptable and 101 is not. A null device fails here,
        // whereas the DeviceStatus overload counts a null status as 0 and so passes.
        return device != null && getTdsValue(device) <= 100;
    }

    /**
     * 净水源tds阈值
     *
     * @param deviceStatus
     * @return true表示水源质量可以接受
     */
    public static boolean isTdsAcceptable(DeviceStatus deviceStatus) {
        return getTdsValue(deviceStatus) <= 100;
    }
}
