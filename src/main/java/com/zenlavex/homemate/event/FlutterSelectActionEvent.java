/*
 * Carries a case key and a String-to-Object map payload, passing an empty string as the base
 * event's string data so the map is the only payload. deviceId and order start null and are filled
 * afterwards through their setters. The public static strings beside them hold literal key names,
 * such as "arguments" or "HSL" with its parts "H", "S" and "L".
 */
package com.zenlavex.homemate.event;

import java.util.Map;

public class FlutterSelectActionEvent extends BaseEvent {

    private String deviceId;
    private String order;

    public static String OBJ_KEY_ARGUMENTS = "arguments";
    public static String OBJ_KEY_STATUS = "status";
    public static String OBJ_KEY_FANMODE = "fanMode";
    public static String OBJ_KEY_FANCONTROL = "fanControl";
    public static String OBJ_KEY_FRESH_AIR_CONTROLER = "freshAirControler";
    public static String OBJ_KEY_VALUE = "value";
    public static String OBJ_KEY_RUNMODE = "runMode";
    public static String OBJ_KEY_THERMOSTAT = "thermostat";
    public static String OBJ_KEY_TARGETTEMP = "targetTemp";


    public static String OBJ_KEY_PERCENT = "percent";
    public static String OBJ_KEY_LIGHT_TOPIC = "lightTopic";
    public static String OBJ_KEY_CURRENT_TOPIC = "currentTopic";
    public static String OBJ_KEY_COLOR = "color";
    public static String OBJ_KEY_ONOFF = "onoff";
    public static String OBJ_KEY_HSL = "HSL";
    public static String OBJ_KEY_H = "H";
    public static String OBJ_KEY_S = "S";
    public static String OBJ_KEY_L = "L";
    public static String OBJ_KEY_COLORTEMP = "colorTemp";
    public static String OBJ_KEY_BRIGHTNESS = "brightness";


    private Map<String, Object> pluseData;

    /**
     * The base gets "" rather than null; the map is kept by reference, so later changes by the
     * caller show through getPluseData.
     */
    public FlutterSelectActionEvent(int caseKey, Map<String, Object> pluseData) {
        super(caseKey, "");
        this.pluseData = pluseData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public Map<String, Object> getPluseData() {
        return pluseData;
    }

    /**
     * Prints deviceId, order and the map's own toString, but not the case key or any base field.
     */
    @Override
    public String toString() {
        return "FlutterSelectActionEvent{" +
                "deviceId='" + deviceId + '\'' +
                ", order='" + order + '\'' +
                ", pluseData=" + pluseData +
                '}';
    }
}
