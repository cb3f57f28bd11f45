/*
 * Collects the constants of the device configuration protocol: default SSIDs and the TCP port,
 * protocol type tags, JSON field names, numeric command codes and result values. ApConfig combines
 * the cmd codes 80 and 81 with these field names to build and dispatch its messages. The remaining
 * keys cover device, Wi-Fi and sensor-reading fields.
 */
package com.zenlavex.homemate.ap;

/**
 * 常量
 */
public class ApConstant {
    /**
     * 蜂窝魔盒的前部分SSID
     */
    public static String AP_OTHER_DEFAULT_SSID = "HomeMate_AP";

    /**
     * 开视的AP的SSID
     */
    public static final String AP_DEFAULT_SSID = "alink_ZENLAVEX";


    /**
     * 配置设备的socket的端口号
     */
    public static final int SOCKET_PORT = 8295;

    /**
     * 协议分为两种  一种是派卡  一种是加密（达卡）
     * 与配置模块通信使用派卡
     * 与平台通信使用达卡
     */
    public static final String PROTOCOL_TYPE_PK = "pk";
    public static final String PROTOCOL_TYPE_DK = "dk";

    /**
     * 指令类型
     */
    public static final String CMD_TYPE = "cmdType";

    /**
     * 协议版本号
     */
    public static final String PROTOCOL_VERSION = "protocolVersion";


    /**
     * 指令
     */
    public static final String CMD = "cmd";

    /**
     * JSON keys for a Wi-Fi network: its SSID, password, and authentication and encryption types.
     */
    public static final String WIFI = "wifi";
    public static final String SSID = "ssid";
    public static final String PASSWORD = "password";
    public static final String AUTH = "auth";
    public static final String SECURITY_TYPE = "securityType";
    /**
     * Values of the auth field, from an open network up to mixed WPA/WPA2 personal.
     */
    public static final String AUTH_OPEN = "OPEN";
    public static final String AUTH_SHARED = "SHARED";
    public static final String AUTH_WPAPSK = "WPAPSK";
    public static final String AUTH_WPA2PSK = "WPA2PSK";
    public static final String AUTH_WPAPSKWPA2PSK = "WPAPSKWPA2PSK";
    public static final String ENC = "enc";
    /**
     * Values of the enc field; TKIPAES stands for both ciphers together.
     */
    public static final String ENC_NONE = "NONE";
    public static final String ENC_WEP = "WEP";
    public static final String ENC_TKIP = "TKIP";
    public static final String ENC_AES = "AES";
    public static final String ENC_TKIPAES = "TKIPAES";
    /**
     * Values of the cmd field. ApConfig's onReceive switches only on 80 (scan) and 81 (set Wi-Fi)
     * and ignores replies with other codes.
     */
    public static final int CMD_SCAN_WIFI = 80;
    public static final int CMD_SET_WIFI = 81;
    public static final int CMD_GET_DEVICE = 79;
    public static final int CMD_RECEIVE_MEASURE_DATA = 143;
    public static final int CMD_REMAIN_TIME = 158;
    public static final int CMD_REQUEST_MEASURE = 160;
    /**
     * Argument values for a measurement request: 0 starts and 1 stops.
     */
    public static final int START_MEASURE = 0;
    public static final int STOP_MEASURE = 1;




    public static final String RESULT = "result";

    /**
     * Values of the result field: 0 means success and 1 failure.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;


    /* 参数类型*/
    public static final String PARAMETER_TYPE = "parameter";

    /**
     * Key of the scanned network list, where each entry carries an rssi signal strength.
     */
    public static final String WIFI_LIST = "wifiList";

    public static final String RSSI = "rssi";

    /**
     * 扫描信道类型，为 0
     */
    public static final String SCAN_CHANNEL = "scanChannel";


    /**
     * wifi bean的名称
     */
    public static final String ENTITYFY = "EntityWifi";

    /**
     * Keys for device identity, status and provisioning fields.
     */
    public static final String SERIAL = "serial";
    /**
     * 模块id
     */
    public static final String MODEL_ID = "modelId";

    /**
     * mq返回的uuid
     */
    public static final String UID = "uid";
    public static final String ENTITY_DEVICE = "entityDevice";
    public static final String ENTITY_WIFI = "entityWifi";
    public static final String OLD_SSID = "oldSSID";
    public static final String OLD_NETWORK_ID = "oldNetworkId";
    public static final String STATUS = "status";
    public static final String REASON = "reason";
    public static final String SCANRESULT = "ScanResult";
    public static final String DEVICE_NAME = "deviceName";
    public static final String MAC = "mac";
    public static final String TIMESTAMP = "timestamp";

    /**
     * Keys of sensor readings: temperature, humidity, and CO and formaldehyde concentrations.
     */
    public static final String TEMPERATURE = "temperature";
    public static final String HUMIDITY = "humidity";
    public static final String CO_CONCENTRATION = "coConcentration";
    public static final String HCHO_CONCENTRATION = "hchoConcentration";
    /**
     * 电池电量
     */
    public static final String BATTERY_VALUE = "batteryValue";
    /**
     * 剩余时间
     */
    public static final String REMAIN_TIME = "remainTime";

    /**
     * 报警级别
     */
    public static final String ALARM_LEVEL = "alarmLevel";
    /**
     * Keys for the device's software and hardware versions, usage time and IP address.
     */
    public static final String SOFTWARE_VERSION = "softwareVersion";
    public static final String HARDWARE_VERSION = "hardwareVersion";
    public static final String USAGE_TIME = "usageTime";
    public static final String IP = "ip";


}
