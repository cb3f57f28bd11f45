/*
 * Lists the command names sent to devices as PascalCase strings, grouped by device family: generic
 * power and color, DVD navigation, air conditioner, TV, remote lights, drying and sterilizing,
 * set-top box, audio, curtains, lights and air devices. Each value is a compile-time constant, so
 * a changed string reaches callers only after they are recompiled. String.equals treats "TurnOn"
 * and "turnOn" as different, so the exact casing must be kept.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class DeviceCommand {
    public static final String actionGroup = "ActionGroup";
    /**
     * TurnOn and TurnOff are the generic power pair. LightingOn, DryingOn and the other On/Off
     * pairs below are separate strings and do not match them.
     */
    public static final String turnOn = "TurnOn";
    public static final String turnOff = "TurnOff";
    /**
     * Pause, Stop and MoveStop are three different strings; none of them stands in for another.
     */
    public static final String pause = "Pause";
    public static final String setColor = "SetColor";
    /**
     * Color temperature can be stepped by percentage here or set directly with setColorTemperature
     * further down.
     */
    public static final String incrementColorTemperaturePercentage = "IncrementColorTemperaturePercentage";
    public static final String decrementColorTemperaturePercentage = "DecrementColorTemperaturePercentage";

    //DVD 命令
    public static final String home = "Home"; // 首页
    public static final String up = "Up"; // 上
    public static final String menu = "Menu"; // 菜单
    public static final String left = "Left"; // 左
    public static final String confirm = "Confirm"; // 确认
    public static final String right = "Right"; // 右
    /**
     * A field cannot be named return, because it is a Java keyword, so the field is returnKey
     * while the value stays "Return".
     */
    public static final String returnKey = "Return"; // 返回
    public static final String down = "Down"; // 下
    public static final String signal = "Signal"; // 信号源

    //空调
    public static final String incrementFanSpeed = "IncrementFanSpeed"; //升高风速
    public static final String decrementFanSpeed = "DecrementFanSpeed"; //降低风速
    public static final String incrementTemperature = "IncrementTemperature"; //升高温度
    public static final String decrementTemperature = "DecrementTemperature"; //降低温度
    public static final String setFanSpeed = "SetFanSpeed"; //设置风速
    public static final String setTemperature = "SetTemperature"; //设置温度
    public static final String openSwing = "OpenSwing"; //开启扫风
    public static final String closeSwing = "CloseSwing"; //关闭扫风
    public static final String openUpAndDownSwing = "OpenUpAndDownSwing"; //开启上下扫风
    public static final String closeUpAndDownSwing = "CloseUpAndDownSwing"; //关闭上下扫风
    public static final String openLeftAndRightSwing = "OpenLeftAndRightSwing"; //开启左右扫风
    public static final String closeLeftAndRightSwing = "CloseLeftAndRightSwing"; //关闭左右扫风
    /**
     * Separate from SetHvacMode further down, which its comment ties to temperature and humidity
     * controllers.
     */
    public static final String setMode = "SetMode"; //空调模式
    /**
     * Placeholder is a real command string, not an empty or null value.
     */
    public static final String placeholder = "Placeholder"; //占位
    /**
     * Digit keys are spelled-out words, Zero through Nine, not numerals.
     */
    public static final String zero = "Zero"; //数字0
    public static final String one = "One"; //数字1
    public static final String two = "Two"; //数字2
    public static final String three = "Three"; //数字3
    public static final String four = "Four"; //数字4
    public static final String five = "Five"; //数字5
    public static final String six = "Six"; //数字6
    public static final String seven = "Seven"; //数字7
    public static final String eight = "Eight"; //数字8
    public static final String nine = "Nine"; //数字9

    //电视命令
    public static final String incrementTvChannel = "IncrementTVChannel"; // 增加电视频道
    /**
     * The value writes TV in capitals, "SetTVChannel", while the field name writes Tv.
     */
    public static final String setTvChannel = "SetTVChannel"; // 设置电视频道
    public static final String decrementTvChannel = "DecrementTVChannel"; // 减少电视频道

    //遥控灯命令
    public static final String allBright = "AllBright"; // 全亮
    public static final String coldLight = "ColdLight"; // 冷光
    public static final String warmLight = "WarmLight"; // 暖光
    public static final String nightLight = "NightLight"; // 夜灯

    //共有命令
    public static final String dryingOn = "DryingOn"; //开启烘干
    /**
     * Drying and heat drying each have their own On and Off commands, so ending one does not use
     * the same string as ending the other.
     */
    public static final String heatDryOn = "HeatDryOn"; //开启热风烘干
    public static final String dryingOff = "DryingOff"; //结束烘干
    public static final String heatDryOff = "HeatDryOff"; //结束热风烘干
    public static final String lightingOn = "LightingOn";//开启照明
    public static final String lightingOff = "LightingOff";//关闭照明

    //消毒命令
    public static final String sterilizingOn = "SterilizingOn";//开启消毒
    public static final String sterilizingOff = "SterilizingOff";//结束消毒

    //盒子命令
    public static final String incrementVolume = "IncrementVolume";//增加盒子音量
    public static final String decrementVolume = "DecrementVolume";//减少盒子音量
    public static final String lookBack = "LookBack";//回看
    public static final String theme = "Theme";//主题
    public static final String order = "Order";//点播
    public static final String rewind = "Rewind";//快退
    public static final String fastForward = "FastForward";//快进
    public static final String previousSong = "PreviousSong";//上一首
    public static final String nextSong = "NextSong";//下一首
    public static final String play = "Play";//播放
    public static final String stop = "Stop";//停止
    /**
     * The only value here that contains a slash: the text is TV/AV.
     */
    public static final String tvAv = "TV/AV";//电视和AV切换
    /**
     * Mute is a pair of commands, set and cancel, rather than a single toggle.
     */
    public static final String setVolumeMute = "SetVolumeMute";//静音
    public static final String cancelVolumeMute = "CancelVolumeMute";//取消静音

    //音响命令
    public static final String amplification = "Amplification";//放大
    public static final String narrow = "Narrow";//缩小
    public static final String setAutoMode = "SetAutoMode";//自动模式

    //窗帘命令
    public static final String moveUp = "MoveUp";//上移
    public static final String moveDown = "MoveDown";//下移
    /**
     * Curtain stop is MoveStop, which is separate from the media Stop command above.
     */
    public static final String moveStop = "MoveStop";//停止

    //灯命令
    public static final String setBrightnessPercentage = "SetBrightnessPercentage";//改变亮度百分比
    public static final String incrementBrightnessPercentage = "IncrementBrightnessPercentage";//升高亮度百分比
    public static final String decrementBrightnessPercentage = "DecrementBrightnessPercentage";//降低亮度百分比
    public static final String setColorTemperature = "SetColorTemperature";//  设置色温
    public static final String infraredControl = "InfraredControl"; // 红外遥控

    //灯与空气设备命令
    public static final String turnOnLight = "TurnOnLight"; // 开灯
    /**
     * TurnOnLight and TurnOffLight are separate strings from the generic TurnOn and TurnOff and do
     * not match them.
     */
    public static final String turnOffLight = "TurnOffLight"; // 关灯
    public static final String setHumidistatMode = "SetHumidistatMode"; // 加湿命令
    public static final String setHvacMode = "SetHvacMode"; // 温湿度控制器的模式 除湿 制热等
    public static final String setFreshAirMode = "SetFreshAirMode"; // 新风机模式

}
