/*
 * Names device categories as lower-case strings, mostly in snake_case, from lights and switches to
 * remotes, sensors and the central gateway. Several values are also ProductModel values, such as
 * xiao_fang, xinfeng, light_remote, tv_remote, stb and fan, so a bare string does not show whether
 * it is a type or a model.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class DeviceType2 {
    /**
     * Same text as DeviceAttribute.light, which is an attribute key rather than a type.
     */
    public static final String light = "light"; //灯泡
    public static final String standard = "standard";//智能插座
    public static final String window = "window";//窗
    public static final String curtain = "curtain";//窗帘
    /**
     * The value is the plural-looking "switchs", and comparisons need that exact spelling.
     */
    public static final String switchs = "switchs";//开关
    public static final String mixpad = "mixpad";//无线面板
    public static final String door = "door";//门
    public static final String host = "host";//中心网关
    public static final String lightRemote = "light_remote";//遥控灯
    public static final String vrvModel = "vrv_model"; //空调主机  多联机
    public static final String fan = "fan";//风扇
    public static final String xiaoFang = "xiao_fang";//小房
    public static final String xinfeng = "xinfeng";//新风
    public static final String tvRemote = "tv_remote";//电视
    public static final String stb = "stb";//机顶盒
    public static final String tvBox = "tv_box";//电视盒子
    public static final String powerBox2 = "power_box2";
    public static final String scenePanel = "scene_panel";//无线情景开关
    public static final String bathHeater= "bath_heater";//浴霸
    public static final String floorHeat = "floor_heat";//地暖
    public static final String humidifier = "humidifier";//加湿器
    public static final String irTransponder = "ir_transponder"; //红外转发器
    public static final String projector = "projector"; //投影仪
    public static final String doorLock = "door_lock"; //门锁
    public static final String soundRemote = "sound_remote"; //音响
    public static final String clotheshorse = "clotheshorse"; //晾衣架
    public static final String sensor = "sensor"; //传感器
    public static final String allonePro = "allone_pro"; //红外遥控器
    public static final String acPanel = "ac_panel"; //空调面板
    public static final String commonRemote ="common_remote"; //万能
    /**
     * outlet and standard are separate values, even though both comments describe the device as a
     * socket.
     */
    public static final String outlet = "outlet"; //插座
    public static final String acRemote = "ac_remote"; //空调遥控
}
