/*
 * Declares String constants, each equal to its field name, so the field name shows the exact key
 * string. All are compile-time constants that callers inline when they are compiled.
 */
package com.zenlavex.homemate.flutter.constant;

public class FlutterParamKeys {

    public static final String page = "page";

    /**
     * page path
     */
    public static final String location = "location";

    public static final String action = "action";

    public static final String namespace = "namespace";

    public static final String message = "message";

    public static final String serial = "serial";

    public static final String params = "params";

    public static final String data = "data";

    public static final String errorCode = "errorCode";

    public static final String errorMessage = "errorMessage";

    public static final String count = "count";

    public static final String deviceIdList = "deviceIdList";

    public static final String brightness = "brightness";
    /**
     * The value colortemp is all lower case, unlike the camelCase keys around it.
     */
    public static final String colortemp = "colortemp";
    public static final String currentTopic = "currentTopic";

    public static final String roomInfoList = "roomInfoList";
    public static final String deviceInfoList = "deviceInfoList";
    public static final String roomId = "roomId";
    /**
     * roomId and roomIds differ only by the trailing s, so if they are used as map keys they name
     * separate entries.
     */
    public static final String roomIds = "roomIds";
    public static final String deviceId = "deviceId";

    public static final String uid = "uid";

    /**
     * This carries an is prefix, unlike FlutterDeviceActionNames.supportAddDeviceGroup.
     */
    public static final String isSupportAddDeviceGroup = "isSupportAddDeviceGroup";
    public static final String cmd = "cmd";
    public static final String payload = "payload";
    public static final String result = "result";
    public static final String appTheme = "appTheme";


    public static final String properties = "properties";
    /**
     * uniSerial is a separate key from serial above, and neither value stands in for the other.
     */
    public static final String uniSerial = "uniSerial";
    public static final String value = "value";
}
