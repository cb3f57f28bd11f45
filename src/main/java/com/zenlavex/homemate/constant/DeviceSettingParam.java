/*
 * Holds the parameter id for a device's voice control scope and the two int values it takes, 0 and
 * 1.
 */
package com.zenlavex.homemate.constant;

public class DeviceSettingParam {
    /**
     * 表示适用范围：0表示全局，1表示部分
     */
    public static final String VOICE_CONTROL_SCOPE_PARAM_ID = "voice_control_scope";

    /**
     * 设备语音全局控制
     */
    public static final int VOICE_CONTROL_SCOPE_VALUE_ALL = 0;
    /**
     * 设备语音部分控制
     */
    public static final int VOICE_CONTROL_SCOPE_VALUE_PART = 1;
}
