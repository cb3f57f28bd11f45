/*
 * Holds only public String constants, each equal to a JSON field name used in Bluetooth-lock cloud
 * commands, such as "extAddr" or "gatewayUID"; the class has no methods or state.
 */
package com.zenlavex.homemate.model.lock.ble;

/**
 * 一些云端蓝牙命令单品新增的字段命名
 */
public class BleParamKeys {
    public static final String UID = "uid";
    public static final String EXT_ADDR = "extAddr";
    /**
     * A distinct key from EXT_ADDR ("extAddr"), so the two addresses are sent and read as separate
     * fields.
     */
    public static final String BLUE_EXT_ADDR = "blueExtAddr";
    public static final String NAME = "name";
    public static final String AUTHORIZED_ID = "authorizedId";
    public static final String DEVICE_ID = "deviceId";
    public static final String USER_ID = "userId";
    public static final String PASSWORD = "password";
    public static final String FAMILY_ID = "familyId";
    public static final String FAMILY_NAME = "familyName";
    public static final String STATUS = "status";
    public static final String SOFTWARE_VERSION = "softwareVersion";
    public static final String SYSTEM_VERSION = "systemVersion";
    public static final String LANGUAGE = "language";
    public static final String VERSION = "version";
    public static final String TYPE = "type";
    public static final String MODEL_ID = "modelId";
    public static final String NWK_STATUS = "nwkStatus";
    public static final String DEVICES = "devices";
    /**
     * Spelled with uppercase "UID", unlike UID and HOST_UID; JSON keys are case-sensitive, so the
     * spelling must match exactly.
     */
    public static final String GATEWAY_UID = "gatewayUID";
    public static final String TIME_STAMP = "timeStamp";
    public static final String IS_START = "isStart";
    public static final String HOST_UID = "hostUid";
}
