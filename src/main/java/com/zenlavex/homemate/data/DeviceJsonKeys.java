package com.zenlavex.homemate.data;

/**
 * Description: JSON keys for device-related data
 *
 */

public class DeviceJsonKeys {
    // Device list key
    public static final String DEVICE_LIST = "deviceList";
    
    // Device identifiers
    public static final String UID = "uid";
    /**
     * Key strings are matched exactly, including case, against the JSON field names.
     */
    public static final String MODEL = "model";
    
    // Network configuration keys
    public static final String LOCAL_IP = "localIp";
    public static final String LOCAL_PORT = "localPort";
}
