package com.fenrofen.sdk.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Device types
 */
public class DeviceType {

    /**
     * SOURCE retention: the compiler drops this annotation, so it cannot be seen through
     * reflection. The type values below are not unique. WIFI_RECEPTACLE and NVR_NEUTRAL_ADD_DEVICE
     * are both 14, so a switch cannot list both as case labels, and a stored 14 does not say which
     * was meant.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Device {}
    /**
     * Base station
     */
    public static final int BASE = 17;
    /**
     * NVR hub
     */
    public static final int NVR = 1;
    /**
     * IPCamera type
     */
    public static final int IPC = 2;
    /**
     * Baby monitor
     */
    public static final int BABY_MONITOR = 3;
    /**
     * Doorbell
     */
    public static final int DOORBELL = 4;
    /**
     * Battery-powered network camera
     */
    public static final int BATTERY_CAMERA = 5;
    /**
     * Voice bell
     */
    public static final int VOICEBELL = 6;
    /**
     * 4G camera
     */
    public static final int CAMERA_4G = 7;
    /**
     * Flight camera
     */
    public static final int FLIGHT_CAMERA = 8;
    /**
     * Wireless doorbell
     */
    public static final int CHIME = 9;
    /**
     * Neutral type
     */
    public static final int NVR_NEUTRAL = 11;
    /**
     * Doorbell JINGLE4
     */
    public static final int JINGLE4 = 12;
    /**
     * Doorbell type Doorbell 5
     */
    public static final int JINGLE5 = 13;
    /**
     * Wifi socket
     */
    public static final int WIFI_RECEPTACLE = 14;
    /**
     * Neutral type
     */
    public static final int NVR_NEUTRAL_ADD_DEVICE = 14;
    /**
     * Picture doorbell
     */
    public static final int PICTURE_DOOR_BELL = 15;
    /**
     * Hunting camera
     */
    public static final int HUNTING_CAMERA = 16;
    /**
     * 4G gateway
     */
    public static final int CELLULAR_4G = 18;
    /**
     * Locator
     */
    public static final int LOCATOR = 19;
    /**
     * Smart lock
     */
    public static final int DEVICE_SMART_LOCK = 20;
    /**
     * Doorbell JINGLE6
     */
    public static final int JINGLE6 = 21;
    /**
     * Water fountain
     */
    public static final int WATER_FOUNTAIN = 22;
    /**
     * Base station
     */
    public static final int BASE_STATION = 23;

    /**
     * NVR channel
     */
    public static final int NVR_CHANNEL = 102;
    /**
     * Pet camera
     */
    public static final int PET_CAMERA = 103;
    /**
     * POE camera
     */
    public static final int WIRE_POE_IPC = 104;
    /**
     * Bulb camera
     */
    public static final int BULB_IPC = 105;
    /**
     * Pair video
     */
    public static final int PAIR_VIDEO = 106;
    /**
     * Doorbell child device
     */
    public static final int DOOR_BELL_CHILD = 107;
    /**
     * Hunting camera 4G
     */
    public static final int HUNT_4G = 108;
    /**
     * Baby camera
     */
    public static final int BABY_IPC = 101;

    /**
     * True only for CAMERA_4G (7), CELLULAR_4G (18) and HUNT_4G (108). For example, is4GCamera(16)
     * is false because HUNTING_CAMERA is not in the set, while is4GCamera(108) is true. Any other
     * int, including 0 or a negative value, returns false.
     */
    public static boolean is4GCamera(int type) {
        return CAMERA_4G == type
                || CELLULAR_4G == type
                || HUNT_4G == type;
    }

}
