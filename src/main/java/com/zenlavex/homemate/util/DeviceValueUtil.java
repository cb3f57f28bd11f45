/*
 * Converts packed integer status words and raw readings from home devices into small levels and
 * field values. Bit-range getters pull single fields out of an int, and threshold methods map
 * temperature, brightness, speed and mode readings onto numbered levels. A few helpers first read
 * the stored Action for a device or ask ProductManager, then reuse the same getters. All methods
 * are static and keep no state. The constants are the levels, states, speeds, invalid marker and
 * scaling step these methods return or compare against.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;

import java.util.ArrayList;
import java.util.List;

public class DeviceValueUtil extends ResourceUtil {
    //等级
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    //状态
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    public static final int SPEED_0 = 0;
    public static final int SPEED_1 = 1;
    public static final int SPEED_2 = 2;

    /**
     * In milliseconds, so 6 seconds and 1.5 seconds.
     */
    public static final int DELAY_MILLIS = 6000;//延时时间
    public static final int SHORT_DELAY_MILLIS = 1500;//延时时间

    /**
     * getScaledValue multiplies by this, so a raw field of 5 becomes 500.
     */
    public static final int STEP_VALUE = 100;

    //类别
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    //控制种类
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    /**
     * 无效值
     */
    public static final int INVALID_VALUE = 0x4001;
    /**
     * 关闭
     */
    public static final int MODE_OFF = 0;
    /**
     * 开启
     */
    public static final int MODE_ON = 1;

    /**
     * 下一个循环
     *
     * @param currentValue 假如是1,2,3
     * @return 当前是1则变为2，2则变为3，3则变为1
     */
    public static int nextCycleValue(int currentValue) {
        List<Integer> valueList = new ArrayList<>();
        valueList.add(1);//默认是1
        valueList.add(2);
        valueList.add(3);
        // indexOf gives -1 for any value outside 1..3, so pos becomes 0 and the cycle restarts at
        // 1. For 3, pos becomes 3, which is the list size, and wraps to 0, giving 1.
        int pos = valueList.indexOf(currentValue) + 1;
        if (pos >= valueList.size()) {
            pos = 0;
        }
        if (pos >= 0 && pos < valueList.size()) {
            return valueList.get(pos);
        }
        return MODE_ON;
    }

    public static int setBits(int srcValue, int value) {
        return StringUtil2.setBits(srcValue, value, 16, 1);
    }

    /**
     * 获取16-24位的值并乘以步长
     *
     * @return 值
     */
    public static int getScaledValue(int value) {
        return ConvertUtil.extractBits(16, 24, value) * STEP_VALUE;
    }

    /**
     * 获得设备action的值
     *
     * @param device device信息
     * @return 值，设备或action为空时为0
     */
    public static int getActionScaledValue(Device device) {
        if (device != null) {
            // The Action stored for the device id is read from the DeviceStatusDao singleton, and
            // only its value2 is scaled. For example, a field of 3 returns 300.
            Action clickAction = DeviceStatusDao.getInstance().getAction(device.getDeviceId());
            if (clickAction != null) {
                return getScaledValue(clickAction.getValue2());
            }
        }
        return 0;
    }

    /**
     * 获取15-16位的值
     *
     * @param value value
     * @return 等级
     */
    public static int getLevelByRange15(int value) {
        return ConvertUtil.extractBits(15, 16, value);
    }

    /**
     * 获取指定位的值
     *
     * @return value
     */
    public static int getBitValue16(int action) {
        return StringUtil2.getBits(action, 16, 0);
    }

    /**
     * 返回原值
     *
     * @return val
     */
    public static int getValue(int action) {
        return action;
    }

    public static int getLevelByRange31(int value) {
        return ConvertUtil.extractBits(31, 32, value);
    }

    /**
     * 获取action的31-32位的等级
     *
     * @return 等级  action为空时默认1
     */
    public static int getActionLevel31(Action clickAction) {
        if (clickAction != null) {
            return ConvertUtil.extractBits(31, 32, clickAction.getValue2());
        }
        // Unlike getActionLevel28, a missing action defaults to level 1 rather than 0.
        return LEVEL_1;
    }

    /**
     * 1-35：一级
     * 36-75：二级
     * 76-115：三级
     * 116-150：四级
     * 151-250：五级
     * 其他：六级
     *
     * @return temperature
     */
    public static int getTemperatureLevel(int value) {
        // Upper bounds are inclusive, and zero or negative readings fall into level 1. For
        // example, 100 passes 35 and 75 but not 115, giving 3; 251 reaches the final return,
        // giving 6.
        if (value <= 35) {
            return 1;
        } else if (value <= 75) {
            return 2;
        } else if (value <= 115) {
            return 3;
        } else if (value <= 150) {
            return 4;
        } else if (value <= 250) {
            return 5;
        }
        return 6;
    }

    /**
     * 获取30-31位的等级
     *
     * @return 等级
     */
    public static int getLevelByRange30(int value) {
        return ConvertUtil.extractBits(30, 31, value);
    }

    /**
     * 获取第7位的值（新风空气质量开关）
     *
     * @return 0或1
     */
    public static int getLevelByRange7(int value) {
        return ConvertUtil.extractBits(7, 8, value);
    }

    /**
     * 获取26-28位的等级
     *
     * @return 等级
     */
    public static int getLevelByRange26(int value) {
        return ConvertUtil.extractBits(26, 28, value);
    }

    /**
     * 主要获取亮度等级 1-5
     *
     * @return 等级
     */
    public static int getBrightnessLevel(int value) {
        // The hex bounds are 700, 1000, 1200 and 1500 in decimal, each inclusive. For example,
        // 1100 gives 3 and 1501 gives 5.
        if (value <= 0x02BC) {
            return 1;
        } else if (value <= 0x03E8) {
            return 2;
        } else if (value <= 0x04B0) {
            return 3;
        } else if (value <= 0x05DC) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * 获取28-30位的等级
     *
     * @return 等级
     */
    public static int getLevelByRange28(int value) {
        return ConvertUtil.extractBits(28, 30, value);
    }

    /**
     * 获取action的28-30位的等级
     *
     * @return 等级  action为空时为0
     */
    public static int getActionLevel28(Action clickAction) {
        if (clickAction != null) {
            return getLevelByRange28(clickAction.getValue2());
        }
        return LEVEL_0;
    }

    /**
     * 无效值为0，大于80为1，40-80为2，小于40为3
     *
     * @param value value
     * @return 0-3 强度
     */
    public static int getSpeedLevel(int value) {
        // Negative values and INVALID_VALUE both map to 0. Levels run opposite to the value: 81
        // gives 1, 40 and 80 give 2, and 39 gives 3.
        if (!isValidValue(value)) {
            return SPEED_0;
        } else {
            if (value > 80) {
                return SPEED_1;
            } else if (value <= 80 && value >= 40) {
                return SPEED_2;
            } else if (value < 40) {
                return 3;
            }
        }
        return SPEED_1;
    }

    /**
     * 无效值0x4001为0，小于16为1，16-28为2，大于28为3
     */
    public static int getModeLevel(int value) {
        // Only INVALID_VALUE maps to 0. Negative values are not filtered here and fall into the
        // below-16 branch, giving 1. For example, 16 and 28 give 2, and 29 gives 3.
        if (value == INVALID_VALUE) {
            return SPEED_0;
        } else {
            if (value < 16) {
                return SPEED_1;
            } else if (value <= 28 && value >= 16) {
                return SPEED_2;
            } else if (value > 28) {
                return 3;
            }
        }
        return SPEED_1;
    }

    public static boolean isValidValue(int value) {
        // getSpeedLevel uses this test, so a negative reading is treated the same as the 0x4001
        // marker.
        return value != INVALID_VALUE && value >= 0;
    }

    /**
     * 模式5或6属于特殊模式
     */
    public static boolean isSpecialMode(int mode) {
        return mode == 6 || mode == 5;
    }

    // ########################################## 判断关系 #################################

    public static boolean isSupportedDevice(Device device) {
        // Delegates to the static ProductManager check and returns its result unchanged.
        if (ProductManager.isSupportedDevice(device)) {
            return true;
        }
        return false;
    }

    /*
     * value2 of a fresh-air/heating panel, as DeviceUtil packs it (lowest bit first): hotMan 1 bit,
     * standby / 100 in 8 bits, 2 bits unused, clean level 2 bits, hotSpot 2 bits, power 1 bit.
     */

    public static int getHotMan(int value2) {
        return ConvertUtil.getBits(0, 1, value2);
    }

    /** The standby value, back in its unit (the packed field holds it divided by 100). */
    public static int getStandby(int value2) {
        // For example, a packed field of 12 yields 1200, and the largest 8-bit field, 255, yields
        // 25500.
        return ConvertUtil.getBits(1, 9, value2) * 100;
    }

    public static int getClean(int value2) {
        // Start index 11 skips the two unused bits that follow the standby field, which ends at 9.
        return ConvertUtil.getBits(11, 13, value2);
    }

    public static int getHotSpot(int value2) {
        return ConvertUtil.getBits(13, 15, value2);
    }

    public static int getPower(int value2) {
        return ConvertUtil.getBits(15, 16, value2);
    }
}
