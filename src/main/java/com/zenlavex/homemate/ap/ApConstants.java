/*
 * Shared string keys, command codes and status values for the JSON exchanged with the device over
 * TCP, plus the SSIDs and port used to reach it. ApWifiConfigurator and ApPacketFactory build
 * their request bodies from these keys. ApScanAndConnect starts from DEFAULT_SSID as the hotspot
 * it looks for until start6 supplies another.
 */
package com.zenlavex.homemate.ap;

/**
 * Ap 配网的常量。
 */
public class ApConstants {

    public static final String ALINK_SSID_PREFIX = "alink_ZENLAVEX";

    /**
     * Port that ApWifiConfigurator.connectAndScan opens on the device's IP.
     */
    public static final int TCP_PORT = 8295;

    /**
     * send or receive key
     */
    public static final String KEY_PK = "pk";
    public static final String KEY_DK = "dk";

    /**
     * send command key
     */
    public static final String KEY_CMD = "cmd";

    /**
     * send command
     */
    public static final int CMD_QUERY_INFO = 0x4f;
    /**
     * These codes are stored under KEY_CMD. ApWifiConfigurator.onMessage acts only on replies
     * carrying CMD_SCAN_WIFI or CMD_SET_WIFI and drops every other code.
     */
    public static final int CMD_SCAN_WIFI = 0x50;
    public static final int CMD_SET_WIFI = 0x51;
    public static final int CMD_DEVICE_INFO = 0x9e;
    public static final int CMD_DEVICE_STATUS = 0xa0;
    public static final int CMD_DEVICE_LIST = 0x8f;

    /**
     * receive command key
     */
    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_MAC = "mac";
    public static final String KEY_PROTOCOL_VERSION = "protocolVersion";
    public static final String KEY_SOFTWARE_VERSION = "softwareVersion";
    public static final String KEY_HARDWARE_VERSION = "hardwareVersion";
    public static final String KEY_MODEL_ID = "modelId";
    /**
     * The scan request built by ApWifiConfigurator always sends 0 under this key.
     */
    public static final String KEY_SCAN_CHANNEL = "scanChannel";
    /**
     * receive command key scanning wifi return
     */
    public static final String KEY_SSID = "ssid";
    public static final String KEY_AUTH = "auth";
    public static final String AUTH_OPEN = "OPEN";
    public static final String AUTH_SHARED = "SHARED";
    public static final String AUTH_WPAPSK = "WPAPSK";
    public static final String AUTH_WPA2PSK = "WPA2PSK";
    public static final String AUTH_WPAPSK_WPA2PSK = "WPAPSKWPA2PSK";
    public static final String KEY_ENC = "enc";
    public static final String SECURITY_NONE = "NONE";
    public static final String SECURITY_WEP = "WEP";
    public static final String SECURITY_TKIP = "TKIP";
    public static final String SECURITY_AES = "AES";
    public static final String SECURITY_TKIP_AES = "TKIPAES";
    public static final String KEY_RSSI = "rssi";

    /**
     * send command key setting wifi
     */
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_IDC = "idc";
    public static final String KEY_RESULT = "result";
    public static final String KEY_SECURITY_TYPE = "securityType";
    /**
     * Same numbers as STATUS_SUCCESS and STATUS_FAILURE; BaseApResult.isSuccess also treats 0 as
     * success.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
    public static final String KEY_REASON = "reason";

    /**
     * send command
     */
    public static final String KEY_SERIAL = "serial";
    /**
     * The literal values match what ApPacketFactory writes: "cmd" and "serial" go into every body
     * it builds, and "uid" is its UID_KEY.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_CMD_TYPE = "cmdType";
    public static final String KEY_STATUS = "status";
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_BATTERY_VALUE = "batteryValue";
    public static final String KEY_USAGE_TIME = "usageTime";
    public static final String KEY_CO_CONCENTRATION = "coConcentration";
    public static final String KEY_HCHO_CONCENTRATION = "hchoConcentration";
    public static final String KEY_TEMPERATURE = "temperature";
    public static final String KEY_HUMIDITY = "humidity";
    public static final String KEY_ALARM_LEVEL = "alarmLevel";
    public static final String KEY_REMAIN_TIME = "remainTime";

    public static final String KEY_IP = "ip";

    /**
     * Not final, so assigning it changes the SSID that each new ApScanAndConnect starts with,
     * while the final AP_SSID, WIFIAP and GATEWAY_SSID stay fixed.
     */
    public static String DEFAULT_SSID = "HomeMate_AP";
    /**
     * SSID of the hub's own hotspot; WifiHelper.isConnectedTo matches it as a substring of the
     * current SSID. Same name as DEFAULT_SSID.
     */
    public static final String AP_SSID = "HomeMate_AP";
    /**
     * Key handed over by ApCodecUtils.setSharedKey (ignored when empty). Starts empty, the same
     * key ApCodecUtils.encrypt/decrypt pass to SecurityAes.
     */
    public static String sharedKey = "";
    /**
     * More SSIDs kept as assignable statics, like DEFAULT_SSID.
     */
    public static String PHILIPS_WATER_SSID = "Philips_Water";
    public static String PHILIPS_SETUP_SSID = "PHILIPS Setup";
    public static final String KEY_PARAMETER = "parameter";
    public static final String KEY_SCAN_RESULT = "ScanResult";
    public static final String ENTITY_WIFI_NAME = "EntityWifi";


    public static final int SCAN_STATE_IDLE = 0;// 未扫描
    public static final int SCAN_STATE_RUNNING = 1;
    public static final int SCAN_STATE_DONE = 2;

    public static final String KEY_WIFI = "wifi";
    public static final String KEY_WIFI_LIST = "wifiList";
    public static final String KEY_CHECKED_WIFI = "checkedWifi";
    public static final String KEY_OLD_SSID = "oldSSID";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_OLD_NETWORK_ID = "oldNetworkId";

    public static final String KEY_ENTITY_WIFI = "entityWifi";
    public static final String KEY_ENTITY_DEVICE = "entityDevice";

    /**
     * SSID of the hotspot a lock or hub opens for local setup; the phone is on it while connected
     * to the device directly.
     */
    public static final String WIFIAP = "HomeMate_AP";
    /**
     * Defined as WIFIAP, so both constants always hold the same text.
     */
    public static final String GATEWAY_SSID = WIFIAP;
}
