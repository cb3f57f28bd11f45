/*
 * Converts air-conditioner state between the runtime values of a KKACManagerV2 and the packed
 * integer fields of a RemoteCodeInfo, and reads packed values back as parts or localized labels.
 * encodeFromRuntime starts from the device's saved status when the device is a hub child. It then
 * calls the pack helpers to overwrite power and mode in level, wind speed and up-down swing in
 * speed, and temperature and the marker in flag. The getters read those same bit ranges back, so
 * packing and reading must agree on offsets and widths. The class holds only constants, and every
 * method is static.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.content.Context;

import com.hzy.tvmao.KKACManagerV2;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 空调状态编解码器
 * 封装 KKACManagerV2 字段与 RemoteCodeInfo 字段之间的位段转换逻辑。
 *
 *   level 字段  ← power + mode  [bit0=power, bit1-8=mode]
 *   speed 字段  ← 风速 + 上下扫风  [bit0-7=风速, bit8-15=上下扫风]
 *   flag 字段   ← 标记 + 温度  [bit8-15=标记(0x88), bit16-31=温度]
 */
public class ACStateCodec {

    /** 温度无效（-1）时写入 flag 高16位的值 */
    private static final int INVALID_TEMPERATURE = 0x4001;
    /** flag.bit8-15 中的空调标记值 */
    private static final int MARKER_VALUE = 0x88;

    /** 风速为 -1 时使用的默认风速 */
    private static final int DEFAULT_WIND_SPEED = 0x81;

    // ===== 模式常量 =====
    private static final int MODE_COOL = 0;     // 制冷
    private static final int MODE_HEAT = 1;     // 制热
    private static final int MODE_AUTO = 2;     // 自动
    private static final int MODE_FAN = 3;      // 送风
    private static final int MODE_DRY = 4;      // 除湿

    // ===== 风速常量 =====
    private static final int SPEED_AUTO = 0;    // 自动风
    private static final int SPEED_LOW = 1;     // 弱风
    private static final int SPEED_MID = 2;     // 中风
    private static final int SPEED_HIGH = 3;    // 强风

    /**
     * 字段名 → 控制项编号，未知字段返回 0。
     */
    public static int getFieldCode(String fieldName) {
        // Each known name maps to its own code from 1 to 7. Any other name falls to 0. A null
        // fieldName throws NullPointerException, because a switch on a String calls hashCode.
        switch (fieldName) {
            case "windSpeed":
                return 5;
            case "temperatureUp":
                return 3;
            case "mode":
                return 2;
            case "power":
                return 1;
            case "swing":
                return 6;
            case "udWindMode":
                return 7;
            case "temperatureDown":
                return 4;
            default:
                return 0;
        }
    }

    // ===== 编码：设备已保存状态 + 当前空调状态 ======================================================

    /**
     * 以设备已保存的状态为基础，将 KKACManagerV2 的当前状态编码到 RemoteCodeInfo。
     * @param state 待写入的状态
     * @param manager 当前空调管理器实例
     * @param device 设备对象
     */
    public static void encodeFromRuntime(RemoteCodeInfo state, KKACManagerV2 manager, Device device) {
        int level, mode, speed, flag;
        // Saved status is looked up only for hub child devices. For any other device all four
        // fields start at zero, so only the bits packed below are set.
        boolean isHubChild = ProductManager.isHubChild(DeviceDao2.getInstance().findByDeviceId(device.getDeviceId()));
        Action action=null;
        if (isHubChild){
            action = DeviceStatusDao.getInstance().getStatus(device);
        }
        // Value1 to value4 of the saved Action seed the four fields, so any bits the packing steps
        // below do not overwrite carry over from the saved status.
        if (action != null) {
            level = action.getValue1();
            mode = action.getValue2();
            speed = action.getValue3();
            flag = action.getValue4();
        } else {
            level = 0;
            mode = 0;
            speed = 0;
            flag = 0;
        }

        // level bit0-8
        level = packPower(level, manager.getPowerState());
        level = packMode(level, manager.getCurModelType());

        // speed bit0-15
        speed = packWindSpeed(speed, manager.getCurWindSpeed());
        speed = packSwing(speed, manager.getCurUDDirect());

        // flag bit8-31
        flag = packTemperature(flag, manager.getCurTemp());
        flag = packMarker(flag);

        state.setLevel(level);
        // mode is written back as the saved value2, untouched. The runtime mode is stored only in
        // level bits 1-8.
        state.setMode(mode);
        state.setSpeed(speed);
        state.setFlag(flag);
    }

    // ===== Getter 方法（供外部按 field 读取 int 值 用）=============================================

    /** level.bit1-8 → 模式 */
    public static int getModeBits(int level) {
        return StringUtil2.extractBits(level, 1, 8);
    }

    /** bit0 = power。电源状态 */
    public static int getPowerBit(int level) {
        return StringUtil2.extractBits(level, 0, 1);
    }

    /** speed.bit0-7 → 风速 */
    public static int getFanSpeedBits(int speed) {
        return StringUtil2.extractBits(speed, 0, 8);
    }


    /** flag.bit16-31 → 温度 */
    public static int getTemperatureBits(int flag) {
        // The whole upper half of flag is returned, so the invalid sentinel comes back as 0x4001
        // (16385) rather than -1. Check isTemperatureInvalid first.
        return StringUtil2.extractBits(flag, 16, 16);
    }


    /** 返回 true 表示 flag 中存储的是无效标记而非真实温度 */
    public static boolean isTemperatureInvalid(int flag) {
        return getTemperatureBits(flag) == INVALID_TEMPERATURE;
    }

    /** 返回 true 表示 flag.bit8-15 为空调标记 */
    public static boolean hasMarker(int flag) {
        return StringUtil2.extractBits(flag, 8, 8) == MARKER_VALUE;
    }


    /** bit8-15 → int（speed 中为上下扫风） */
    public static int getHighByte(int speed) {
        return StringUtil2.extractBits(speed, 8, 8);
    }

     // ===== 映射表 getter ==========================================================================

    /** mode bits → 字符串描述 */
    public static String getModeName(int level) {
        Context context = ViHomeProApp.getAppContext();

        // Any mode value outside 1-4, including 0, falls through to the cooling label, so a zero
        // level reads as cooling.
        switch (getModeBits(level)){
            case MODE_HEAT:
                return  context.getString(R.string.conditioner_hot);
            case MODE_AUTO:
                return  context.getString(R.string.conditioner_auto);
            case MODE_FAN:
                return  context.getString(R.string.conditioner_wind);
            case MODE_DRY:
                return  context.getString(R.string.conditioner_dehumidifier);
            case MODE_COOL:
            default:

                return context.getString(R.string.conditioner_cold);
        }
    }

    /** fan bits → 字符串描述 */
    public static String getFanSpeedName(int speed) {
          Context context = ViHomeProApp.getAppContext();
        // Speeds 1-3 get the low, middle and high labels. 0 and anything else, including the 0x81
        // default stored for -1, show the automatic label.
        switch (getFanSpeedBits(speed)){
            case SPEED_LOW:
                return  context.getString(R.string.alarm_low);
            case SPEED_MID:
                return  context.getString(R.string.alarm_middle);
            case SPEED_HIGH:
                return  context.getString(R.string.alarm_high);
            case SPEED_AUTO:
            default:
                return context.getString(R.string.conditioner_auto);
        }

    }

    // ===== 位段打包辅助方法 =========================================================================

    /** 将 temperature 打包到 flag.bit16-31（温度为 -1 时写入无效标记，flag 为 -1 时按 0 处理） */
    public static int packTemperature(int flag, int temperature) {
        MyLogger.sLog().d("temperature is " + temperature);
        if (temperature == -1) {
            MyLogger.sLog().d("temperature is INVALID_TEMPERATURE");
            temperature = INVALID_TEMPERATURE;
        }
        // A flag of -1 has all bits set, so it is reset to 0 to keep those bits from surrounding
        // the new temperature. Any other flag keeps its low 16 bits.
        if (flag == -1) {
            MyLogger.sLog().d("value4 is -1");
            flag = 0;
        }
        return StringUtil2.mergeBits(flag, temperature, 16, 16);
    }


    /** 将 mode 打包到 level.bit1-8 */
    public static int packMode(int level, int mode) {
        return StringUtil2.mergeBits(level, mode, 1, 8);
    }

    /** 将 power bit 打包到 level.bit0 */
    public static int packPower(int level, int power) {
        return StringUtil2.mergeBits(level, power, 0, 1);
    }

    /** 将 marker 打包到 flag.bit8-15 */
    public static int packMarker(int flag) {
        return StringUtil2.mergeBits(flag, MARKER_VALUE, 8, 8);
    }

    /** 将上下扫风状态打包到 speed.bit8-15 */
    public static int packSwing(int speed, int swing) {
        return StringUtil2.mergeBits(speed, swing, 8, 8);
    }

    /** 将 windSpeed 打包到 speed.bit0-7：风速为 -1 时使用默认风速 */
    public static int packWindSpeed(int speed, int windSpeed) {
        if (windSpeed == -1) {
            windSpeed = DEFAULT_WIND_SPEED;
        }
        return StringUtil2.mergeBits(speed, windSpeed, 0, 8);
    }

}
