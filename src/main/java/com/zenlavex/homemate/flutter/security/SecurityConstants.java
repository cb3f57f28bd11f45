/*
 * Action names and JSON keys shared by the native side and Flutter in the security messages.
 */
package com.zenlavex.homemate.flutter.security;

public class SecurityConstants {
    public static final String ALL_SECURITY_DEVICES = "allSecurityDevices";
    public static final String REFRESH_SECURITY_STATE = "refreshSecurityState";
    public static final String REFRESH_SECURITY_DATA = "refresh_security_data";
    public static final String SEND_SECURITY_CMD = "sendSecurityCmd";
    public static final String CHANGE_TABBAR_INDEX_TO_SECURITY = "changeTabbarIndexToSecurity";
    public static final String ALL_SECURITY_DEVICES_COUNT = "allSecurityDevicesCount";
    public static final String HOST_NAME = "hostName";
    /**
     * Used as a JSON key holding the alarm flag, not as an action name.
     */
    public static final String IS_ALARM = "isAlarm";
    public static final String REQUEST_LAST_DEVICE_ALARM_MESSAGE = "requestLastDeviceAlarmMessage";
}
