/*
 * Names product models as lower-case snake_case strings, covering window and curtain motors,
 * clothes racks, remotes, sensors, lights, switches, climate devices and screens. Many models come
 * in families whose values differ only by a prefix such as rf_, transponder_ or xiaofang_, or by a
 * suffix such as _pro or _pro2. Each family member is a separate string. Several values repeat
 * DeviceType2 values exactly, so a string alone does not say which class it came from.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class ProductModel {

    public static final String windowOpen = "window_open";
    /**
     * roll_gate, roll_gate_pro and rf_roll_gate are three distinct models, so a check for one does
     * not match the others.
     */
    public static final String rollGate = "roll_gate";
    public static final String xiaoYuan = "xiao_yuan";
    public static final String clotheshorseFashion = "zenlavex_clotheshorse_fashion";
    /**
     * The field is xiaoFangModel, but the value is "xiao_fang", the same text as
     * DeviceType2.xiaoFang.
     */
    public static final String xiaoFangModel = "xiao_fang";
    public static final String rollGatePro = "roll_gate_pro";
    public static final String rfRollGate = "rf_roll_gate";
    public static final String windowPush = "window_push";
    public static final String windowPushPro = "window_push_pro";
    public static final String rfWindowPush = "rf_window_push";

    /**
     * The air-conditioner remote and the common remote each come in a xiaofang_ and a transponder_
     * variant, four values in all.
     */
    public static final String xiaofangAcRemote = "xiaofang_ac_remote";
    public static final String transponderAcRemote = "transponder_ac_remote";
    public static final String xiaofangCommonRemote = "xiaofang_common_remote";
    public static final String transponderCommonRemote = "transponder_common_remote";
    public static final String zigbeeOutlet = "zigbee_outlet";

    public static final String rfCurlerCurtain = "rf_curler_curtain";
    /**
     * Same text as DeviceType2.humidifier; xinfeng below likewise matches DeviceType2.xinfeng.
     */
    public static final String humidifier = "humidifier";
    public static final String xinfeng = "xinfeng";
    public static final String bathHeaterAupuS113 = "bath_heater_aupu_s113";

    public static final String doubleCurtain = "double_curtain";
    public static final String doubleCurtainPro = "double_curtain_pro";

    public static final String curlerCurtain = "curler_curtain";
    public static final String curlerCurtainPro2 = "curler_curtain_pro2";

    // 智能遥控器 [对应 开关/灯 遥控器]
    public static final String lightRemote = "light_remote";

    // 门窗传感器
    public static final String doorWindowSensor = "door_window_sensor";
    // 可燃气体传感器
    public static final String combustibleGasSensor = "combustible_gas_sensor";
    // 门磁
    public static final String doorSensor = "door_sensor";
    // 窗磁
    public static final String windowSensor = "window_sensor";
    // 抽屉磁
    public static final String drawerSensor = "drawer_sensor";
    // 温度传感器
    public static final String temperatureSensor = "temperature_sensor";
    // 湿度传感器
    public static final String humiditySensor = "humidity_sensor";
    // 烟雾传感器
    public static final String smokeSensor = "smoke_sensor";
    // 人体传感器
    public static final String humanBodySensor = "human_body_sensor";
    //水浸传感器
    public static final String waterImmersionSensor = "water_immersion_sensor";
    // 电视遥控器
    public static final String tvRemote = "tv_remote";

    // 空调遥控器
    public static final String acRemote = "ac_remote";

    public static final String fan = "fan";
    public static final String stb = "stb";
    public static final String tvBox = "tv_box";
    public static final String commonRemote = "common_remote";
    public static final String carbonMonoxideSensor = "carbon_monoxide_sensor";
    public static final String rgbLight = "rgb_light";
    public static final String colourLight = "colour_light";
    public static final String temperatureLight = "temperature_light";
    public static final String dimmerLight = "dimmer_light";

    public static final String singleSwitch = "single_switch";
    public static final String rfSwitch = "rf_switch";
    /**
     * rf_switch and rf_reverse_switch are separate models, so a check for rf_switch does not match
     * the reverse one.
     */
    public static final String rfReverseSwitch = "rf_reverse_switch";

    /**
     * Short model codes such as s20c, k1, c1, h1, t1c and t1 carry no other meaning in this class;
     * only their exact text matters.
     */
    public static final String s20c = "s20c";
    public static final String s30c = "s30c";
    public static final String switchRelay = "switch_relay";
    /**
     * The field name adds Model while the value stays "k1"; c1Model, h1Model and t1Model follow
     * the same pattern.
     */
    public static final String k1Model = "k1";

    public static final String pointRelay = "point_relay";
    public static final String c1Model = "c1";
    public static final String switchPanel = "switch_panel";
    public static final String h1Model = "h1";

    public static final String powerStrip = "power_strip";
    public static final String t1c = "t1c";
    public static final String t1Model = "t1";


    /**
     * hvac_xinfeng and hvac_ac carry an hvac_ prefix, so they do not equal xinfeng or ac_remote.
     */
    public static final String hvacXinfeng = "hvac_xinfeng";
    public static final String hvacAc = "hvac_ac";
    public static final String airmasterProAcPanel = "airmaster_pro_ac_panel";
    public static final String yilingFloorHeat = "yiling_floor_heat";

    public static final String soundRemote = "sound_remote";
    public static final String projector = "projector";
    public static final String shutter = "shutter";
    public static final String verticalShutter = "vertical_shutter";

    public static final String transponderStb = "transponder_stb";
    public static final String transponderTvRemote = "transponder_tv_remote";

    /**
     * Screen curtains come as screen_curtain, screen_curtain_pro and rf_screen_curtain_pro; there
     * is no plain rf_screen_curtain value.
     */
    public static final String screenCurtain = "screen_curtain";
    public static final String rfScreenCurtainPro = "rf_screen_curtain_pro";
    public static final String screenCurtainPro = "screen_curtain_pro";

    public static final String rfWindproofCurtain = "rf_windproof_curtain";

    public static final String rfSunshade = "rf_sunshade";
}
