/*
 * Each of the six feature checks returns false for any Device, null included, without reading it.
 * So here no device counts as single-connection, battery, cloud, SD, speaker or suspended.
 */
package com.velravik.sdk.utils.device;

import com.velravik.sdk.platform.entity.device.Device;

public class DeviceFeatureHelper {
    public static boolean isSingleConnection(Device device) {
        return false;
    }
    public static boolean isSupportBattery(Device device) {
        return false;
    }
    public static boolean isSupportCloud(Device device) {
        return false;
    }
    public static boolean isSupportSD(Device device) {
        return false;
    }
    public static boolean isSupportSpeaker(Device device) {
        return false;
    }
    public static boolean isSuspend(Device device) {
        return false;
    }
}
