/*
 * Holds the target WiFi and MCU firmware versions and asks DeviceHelper2 whether a device needs
 * updating against them.
 */
package app.ble.protocol;

import com.zenlavex.homemate.bo.Device;

/**
 * 设备固件升级的目标版本
 */
public class FirmwareVersions {
    /**
     * These fields are not final, so isUpdateNeeded compares against whatever values they hold at
     * call time.
     */
    public static String WIFI_SOFT_VERSION = "1.0.9";
    public static String MCU_SOFT_VERSION = "1.1.4";


    public static boolean isUpdateNeeded(Device device) {
        return DeviceHelper2.needsFirmwareUpdate(device, WIFI_SOFT_VERSION, MCU_SOFT_VERSION);
    }

}
