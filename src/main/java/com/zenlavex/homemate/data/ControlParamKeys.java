package com.zenlavex.homemate.data;

/**
 * Description: JSON keys for control parameters
 */

public class ControlParamKeys {
    // Control parameters
    public static final String TYPE = "type";
    public static final String KEY_NO = "keyNo";
    public static final String DEVICE_ID = "deviceId";
    /**
     * Same string as CommandNames.ORDER, so either constant reads the same JSON field.
     */
    public static final String ORDER = "order";
    public static final String VALUE = "value";
}
