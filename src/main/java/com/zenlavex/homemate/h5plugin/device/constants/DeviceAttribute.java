/*
 * Names the attribute keys a device reports or accepts, from lock, alarm and button fields to air,
 * climate, light and timer settings, plus the ints 0 and 1. All are compile-time constants, so
 * changing a value means recompiling every class that reads it. Where a field's name and its
 * string differ, the string is the key.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

/**
 * 设备属性常量值定义类
 */
public class DeviceAttribute {

    // 电量
    public static final String electricity = "electricity";
    // 补空
    public static final String pass = "pass";
    // 关闭
    public static final String closeState = "close";
    // 告警
    public static final String warn = "warn";
    // 类型
    public static final String type = "type";
    // 开门
    public static final String openType = "openType";
    // 反锁
    public static final String backLock = "backLock";
    // 告警
    public static final String alarmInfo = "alarmInfo";
    // 异动
    public static final String action = "action";
    // 按键编号
    public static final String keyNo = "keyNo";
    // 门，锁
    public static final String doorAttr = "door", lock = "lock";
    // 语音提示
    public static final String voiceText = "voiceText";

    public static final String safeMode = "safeMode";
    public static final String reset = "reset";

    public static final String openMode = "openMode";

    // 新风机模式
    public static final String freshAirMode = "freshAirMode";

    public static final String isRealTime = "isRealTime";

    public static final String roomHumidity = "roomHumidity";

    /**
     * The key text is pm2_point_5 with underscores, which is not the field name.
     */
    public static final String pm2Point5 = "pm2_point_5";

    public static final String co2 = "co2";

    // 空调状态相关
    public static final String hvacMode = "hvacMode";

    // 湿度点
    public static final String humidistatMode = "humidistatMode";

    /**
     * temperature and roomTemperature are separate keys, and so are humidity and roomHumidity
     * further down.
     */
    public static final String temperature = "temperature";

    public static final String dehumidificationEnable = "dehumidificationEnable";

    public static final String roomTemperature = "roomTemperature";

    /**
     * The field name and the value differ: the key is "autoMode", while the field is
     * autoModeEnable.
     */
    public static final String autoModeEnable = "autoMode";

    /**
     * All lower case, matching the tail of QueryCommand.queryRemotestatus.
     */
    public static final String remotestatus = "remotestatus";

    /**
     * Same text as CommonValue.online.
     */
    public static final String online = "online";

    /**
     * Duplicates CommonValue.zeroValue and oneValue; both pairs hold 0 and 1.
     */
    public static final int zeroValue = 0;

    public static final int oneValue = 1;

    // 频道
    public static final String channel = "channel";

    public static final String rid = "rid";

    public static final String power = "power";

    // 模式
    public static final String mode = "mode";

    // 扇叶
    public static final String swing = "swing";

    // 定时周
    public static final String week = "week";

    // 定时月
    public static final String month = "month";

    // 定时天
    public static final String day = "day";

    // 亮度  饱和度 色相
    public static final String brightness = "brightness";

    public static final String hue = "hue";

    public static final String saturation = "saturation";

    // 风速
    public static final String fanSpeed = "fanSpeed";

    // 百分比
    public static final String percentage = "percentage";

    // 步数
    public static final String step = "step";

    //主题
    public static final String themeAttr = "theme";

    //按钮状态
    public static final String press = "press";

    public static final String humidity = "humidity";

    /**
     * A key of its own, separate from alarmInfo and warn, even though all three concern alarms.
     */
    public static final String alarm = "alarm";

    //故障码
    public static final  String faultCode = "faultCode";

    //Mesh设备状态
    public static final String meshState = "meshState";
    //colorHSL
    public static final String colorHSL = "colorHSL";

    //colorRGB
    public static final String colorRGB = "colorRGB";

    //灯泡
    public static final String light = "light";

    public static final String colorTemperature = "colorTemperature";

    public static final String defaultTheme = "defaultTheme";

    public static final String color = "color";

    /**
     * batteryLow is its own key, separate from the electricity key.
     */
    public static final String batteryLow = "batteryLow";
    public static final String nameType = "nameType";//名称类型
}
