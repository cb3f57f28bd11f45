/*
 * Decodes fresh-air unit status packed into a packet's value2 integer and maps concentration
 * readings to UI colours. Each field getter passes its own index pair to
 * MathUtil.getIntByBinaryString over the same value2, so mode, cycle mode, wind level, filter
 * status and alarm time are all read from one int, and the constants name the values those fields
 * take. Action and Device overloads add null handling or a database lookup before decoding. The
 * colour methods turn readings into hex strings by fixed thresholds, and changWind steps the wind
 * level for a toggle control.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 新风的业务类型
 */
public class XinFengLibUtil extends BaseUtil {

    /**
     * getAlarmTime already multiplies by ALARM_TIME_UNIT, so its result compares directly against
     * these bounds.
     */
    public static final int MAX_ALARM_TIME = 6000;// 最大滤芯时间 60 * 100
    public static final int MIN_ALARM_TIME = 1500;// 最小滤芯时间 15 * 100

    public static final int CYCLE_MODE_CLOSE = 0; //循环模式开关-关
    public static final int CYCLE_MODE_OPEN = 1; //循环模式开关-开

    public static final int MODE_MANUL = 0;//手动模式
    public static final int MODE_AUTO = 1;//自动模式

    /**
     * changWind cycles only the low, middle and high levels and never returns WIND_STOP.
     */
    public static final int WIND_STOP = 0; // 风速关
    public static final int WIND_LOW = 1; // 风速低
    public static final int WIND_MIDDLE = 2;// 风速中
    public static final int WIND_HIGH = 3; // 风速高

    public static final int FILTER_STATUS_NORMAL = 0; //滤网状态正常
    public static final int FILTER_STATUS_CLEAN = 1; //滤网状态表示需要水洗
    public static final int FILTER_STATUS_REPLACE = 2; //滤网状态表示需要更换

    /**
     * Scale from the packed alarm-time field to the value getAlarmTime returns.
     */
    public static final int ALARM_TIME_UNIT = 100;

    public static int getOnOff(int value1) {
        return value1;
    }

    /**
     * 获取新风模型(0：手动模式；1：自动模式）
     *
     * @param value2 报文的value2 字段
     * @return 模型
     */
    public static int getOperateMode(int value2) {
        int bits = 32;
        // Index pairs across the getters are (31,32) mode, (30,31) cycle mode, (28,30) wind,
        // (26,28) filter and (16,24) alarm time; changing one pair alone can make fields overlap.
        return MathUtil.getIntByBinaryString(bits - 1, bits, value2);
    }

    public static int getOperateMode(Action action) {
        // With no action the mode defaults to automatic, not manual.
        int operateMode = MODE_AUTO;
        if (action != null) {
            operateMode = getOperateMode(action.getValue2());
        }
        return operateMode;
    }

    /**
     * 获取新风循环模式(0：关，1：开)
     *
     * @param value2 报文的value2 字段
     * @return 新风循环模式
     */
    public static int getCycleMode(int value2) {
        int bits = 32;
        return MathUtil.getIntByBinaryString(bits - 2, bits - 1, value2);
    }

    /**
     * 获取新风风速(风速0：关，风速1：低，风速2：中，风速3：高)
     *
     * @param value2 报文的value2 字段
     * @return 新风风速
     */
    public static int getWindLevel(int value2) {
        int bits = 32;
        return MathUtil.getIntByBinaryString(bits - 4, bits - 2, value2);
    }

    /**
     * 获取滤网状态(0:正常,1:需要水洗,2:需要更换)
     *
     * @param value2 报文的value2 字段
     * @return 滤网状态
     */
    public static int getFilterStatus(int value2) {
        int bits = 32;
        return MathUtil.getIntByBinaryString(bits - 6, bits - 4, value2);
    }

    /**
     * 获取滤网告警时间,报文中的值需要乘以100
     *
     * @param value2 报文的value2 字段
     * @return 滤网告警时间
     */
    public static int getAlarmTime(int value2) {
        int bits = 32;
        // A decoded field of 15 yields 1500, equal to MIN_ALARM_TIME; 60 yields 6000, equal to
        // MAX_ALARM_TIME.
        int temp = MathUtil.getIntByBinaryString(bits - 16, bits - 8, value2);
        return temp * ALARM_TIME_UNIT;
    }

    public static int getAlarmTime(Device device) {
        if (device != null) {
            // Reads the stored status for the device; a null device or no stored row returns 0,
            // which lies below MIN_ALARM_TIME.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selDeviceStatus(device.getDeviceId());
            if (deviceStatus != null) {
                return getAlarmTime(deviceStatus.getValue2());
            }
        }
        return 0;
    }

    /**
     * 获取PPM的颜色值
     *
     * @param ppm 浓度
     * @return 颜色值
     */
    public static String getPPMColor(int ppm) {
        // Bands have inclusive upper bounds: up to 34 stays green (negatives too), 35 to 75 light
        // green, 76 to 115 yellow, 116 to 150 orange, 151 to 250 red, above 250 dark red; e.g. 100
        // gives #E8D829.
        String color = "#1BC52C";
        int ppm1 = 34;
        int ppm2 = 75;
        int ppm3 = 115;
        int ppm4 = 150;
        int ppm5 = 250;
        if (ppm > ppm1) {
            final String color2 = "#ABD500";//浅绿
            final String color3 = "#E8D829";//黄色
            final String color4 = "#EC9923";//橙色
            final String color5 = "#E74300";//红色
            final String color6 = "#B61010";//深红
            if (ppm > ppm1 && ppm <= ppm2) {
                color = color2;
            } else if (ppm > ppm2 && ppm <= ppm3) {
                color = color3;
            } else if (ppm > ppm3 && ppm <= ppm4) {
                color = color4;
            } else if (ppm > ppm4 && ppm <= ppm5) {
                color = color5;
            } else if (ppm > ppm5) {
                color = color6;
            }
        }

        return color;
    }

    /**
     * 获取PPM的颜色值
     *
     * @param ppm    浓度
     * @param runing 是否运行中
     * @return 颜色值
     */
    public static String getPPMColor(int ppm, boolean runing) {
        // When running, the bands match getPPMColor(int) exactly, so threshold or colour changes
        // must be made in both methods.
        String color = "#1BC52C";
        int ppm1 = 34;
        int ppm2 = 75;
        int ppm3 = 115;
        int ppm4 = 150;
        int ppm5 = 250;

        final String color2 = "#ABD500";//浅绿
        final String color3 = "#E8D829";//黄色
        final String color4 = "#EC9923";//橙色
        final String color5 = "#E74300";//红色
        final String color6 = "#B61010";//深红

        final String color1_off = "#323232";
        final String color2_off = "#323232";
        final String color3_off = "#323232";
        final String color4_off = "#323232";
        final String color5_off = "#323232";
        final String color6_off = "#323232";

        if (runing) {
            if (ppm > ppm1) {
                if (ppm > ppm1 && ppm <= ppm2) {
                    color = color2;
                } else if (ppm > ppm2 && ppm <= ppm3) {
                    color = color3;
                } else if (ppm > ppm3 && ppm <= ppm4) {
                    color = color4;
                } else if (ppm > ppm4 && ppm <= ppm5) {
                    color = color5;
                } else if (ppm > ppm5) {
                    color = color6;
                }
            }
        } else {
            // All six off colours are the same #323232, so a stopped unit shows one grey whatever
            // the reading.
            if (ppm <= ppm1) {
                color = color1_off;
            } else if (ppm > ppm1 && ppm <= ppm2) {
                color = color2_off;
            } else if (ppm > ppm2 && ppm <= ppm3) {
                color = color3_off;
            } else if (ppm > ppm3 && ppm <= ppm4) {
                color = color4_off;
            } else if (ppm > ppm4 && ppm <= ppm5) {
                color = color5_off;
            } else if (ppm > ppm5) {
                color = color6_off;
            }
        }
        return color;
    }

    /**
     * 获取CO2值的颜色
     *
     * @param ppm 浓度
     * @return 颜色值
     */
    public static String getCO2Color(int ppm) {
        // Green up to 450 inclusive, 451 to 1000 light green, 1001 to 2000 orange, 2001 to 5000
        // red, above 5000 dark red through the final else; e.g. 1200 gives #EC9923. Unlike the PPM
        // scale there is no yellow band.
        String color = "#1BC52C";
        int co1 = 350;
        int co2 = 450;
        int co3 = 1000;
        int co4 = 2000;
        int co5 = 5000;
        // 450及以下保持绿色
        if (ppm > co2) {
            final String color2 = "#ABD500";//浅绿
            final String color3 = "#EC9923";//橙色
            final String color4 = "#E74300";//红色
            final String color5 = "#B61010";//深红
            if (ppm > co2 && ppm <= co3) {
                color = color2;
            } else if (ppm > co3 && ppm <= co4) {
                color = color3;
            } else if (ppm > co4 && ppm <= co5) {
                color = color4;
            } else {
                color = color5;
            }
        }

        return color;
    }

    /**
     * 获取CO2 的颜色值
     *
     * @param ppm    浓度
     * @param runing 是否运行中
     * @return 颜色值
     */
    public static String getCO2Color(int ppm, boolean runing) {
        // The running branch repeats getCO2Color(int), so both must change together.
        String color = "#1BC52C";
        int co1 = 350;
        int co2 = 450;
        int co3 = 1000;
        int co4 = 2000;
        int co5 = 5000;

        final String color2 = "#ABD500";//浅绿
        final String color3 = "#EC9923";//橙色
        final String color4 = "#E74300";//红色
        final String color5 = "#B61010";//深红

        final String color1_off = "#323232";
        final String color2_off = "#323232";
        final String color3_off = "#323232";
        final String color4_off = "#323232";

        if (runing) {
            // 450及以下保持绿色
            if (ppm > co2) {
                if (ppm > co2 && ppm <= co3) {
                    color = color2;
                } else if (ppm > co3 && ppm <= co4) {
                    color = color3;
                } else if (ppm > co4 && ppm <= co5) {
                    color = color4;
                } else {
                    color = color5;
                }
            }
        } else {
            // When not running, every value maps to #323232.
            if (ppm <= co1) {
                color = color1_off;
            } else if (ppm > co1 && ppm <= co2) {
                color = color1_off;
            } else if (ppm > co2 && ppm <= co3) {
                color = color2_off;
            } else if (ppm > co3 && ppm <= co4) {
                color = color3_off;
            } else if (ppm > co4 && ppm <= co5) {
                color = color4_off;
            } else {
                color = color4_off;
            }
        }
        return color;
    }

    /**
     * 改变风速
     * 风速循环为 低-中-高-低，不在列表中的风速切换为低
     *
     * @param windLevel 当前风速
     * @return 新风速
     */
    public static int changWind(int windLevel) {
        // A level not in the list, WIND_STOP included, gives indexOf -1, the increment makes it 0
        // and the result is WIND_LOW; WIND_HIGH at index 2 becomes 3 and wraps to 0, also
        // WIND_LOW.
        int newwindLevel = WIND_LOW;
        List<Integer> windList = new ArrayList<>();
        windList.add(WIND_LOW);
        windList.add(WIND_MIDDLE);
        windList.add(WIND_HIGH);
        // windLevel is boxed to Integer, so indexOf compares by value.
        int index = windList.indexOf(windLevel);
        index++;
        if (index >= windList.size()) {
            index = 0;
        }

        if (index >= 0 && index < windList.size()) {
            newwindLevel = windList.get(index);
        }

        return newwindLevel;
    }

    /**
     * 获取风速
     *
     * @param action 动作
     * @return 风速
     */
    public static int getWindLevelValue(Action action) {
        // A null action reports the wind as stopped, unlike getOperateMode(Action), which defaults
        // to automatic.
        int windLevel = WIND_STOP;
        if (action != null) {
            windLevel = getWindLevel(action.getValue2());
        }
        return windLevel;

    }
}
