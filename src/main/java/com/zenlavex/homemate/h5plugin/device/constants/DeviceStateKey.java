/*
 * Keys for motor, sterilizing, drying, lighting and exception state, most of them paired with a
 * matching Time key. The fields are static but not final. That means they are read at run time
 * rather than inlined, they cannot be used as switch case labels, and any assignment changes the
 * key for every reader.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class DeviceStateKey {
    //电机状态
    public static String motorState = "motorState";
    //消毒状态
    public static String sterilizingState = "sterilizingState";
    public static String sterilizingStateTime = "sterilizingStateTime";
    //风干状态
    public static String windDryingState = "windDryingState";
    public static String windDryingStateTime = "windDryingStateTime";
    //烘干状态
    public static String heatDryingState = "heatDryingState";
    public static String heatDryingStateTime = "heatDryingStateTime";
    //照明状态
    public static String lightingState = "lightingState";
    public static String lightingStateTime = "lightingStateTime";
    //电机位置
    public static String motorPosition = "motorPosition";
    public static String motorPositionTime = "motorPositionTime";
    //异常信息
    public static String exceptionInfoTime = "exceptionInfoTime";
}
