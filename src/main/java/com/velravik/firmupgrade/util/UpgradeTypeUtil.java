package com.velravik.firmupgrade.util;

/**
 * Firmware kind of a device, which is also the api type of the ROM check and upgrade calls:
 * TYPE_IPC (0) for a camera's own firmware, TYPE_IOT (1) for an IoT module. A device counts as a
 * camera unless it was marked as an IoT module.
 */
public class UpgradeTypeUtil {
    public static final int TYPE_IPC = 0;
    public static final int TYPE_IOT = 1;

    private static final java.util.Set<String> IOT_DEVICES = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    private UpgradeTypeUtil() {
    }

    public static int getUpgradeType(String deviceId) {
        return deviceId != null && IOT_DEVICES.contains(deviceId) ? TYPE_IOT : TYPE_IPC;
    }

    /** Marks a device whose firmware is that of an IoT module. */
    public static void setIotDevice(String deviceId, boolean iot) {
        if (deviceId == null) {
            return;
        }
        if (iot) {
            IOT_DEVICES.add(deviceId);
        } else {
            IOT_DEVICES.remove(deviceId);
        }
    }
}
