/*
 * Maps a camera-platform Device's type to the cloud ServiceType used for it.
 */
package com.zenlavex.homemate.device.velravik.util;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.device.Device;

/**
 * 根据设备类型获取ServiceType
 */
public class DeviceServiceTypeResolver {

    // 根据设备类型获取ServiceType
    public static ServiceType getServiceType(Device device) {
        // A null device gets PERSONAL_CLOUD_STORAGE instead of a camera service.
        if (device == null) {
            return ServiceType.PERSONAL_CLOUD_STORAGE;
        }
        if (device.getDeviceType() == DeviceType.IPC) {
            return ServiceType.IPCAM;
        }
        // The DVR and NVR variants listed here map to DVR_NVR, RING maps to DOORBELL, and the
        // camera garage opener maps to GARAGE_DOOR.
        if (device.getDeviceType() == DeviceType.DVR_SPLIT ||
                device.getDeviceType() == DeviceType.DVR ||
                device.getDeviceType() == DeviceType.DVR_NO_MIX_MULTI_CHANNEL ||
                device.getDeviceType() == DeviceType.DVR_NO_MIX_NO_MULTI_CHANNEL ||
                device.getDeviceType() == DeviceType.NVR ||
                device.getDeviceType() == DeviceType.NVR_NO_MIX_MULTI_CHANNEL ||
                device.getDeviceType() == DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL ||
                device.getDeviceType() == DeviceType.NVR_SPLIT) {
            return ServiceType.DVR_NVR;
        } else if (device.getDeviceType() == DeviceType.RING) {
            return ServiceType.DOORBELL;
        } else if (device.getDeviceType() == DeviceType.GARAGE_DOOR_OPENER_WITH_CAMERA) {
            return ServiceType.GARAGE_DOOR;
        }
        // Every other type falls back to IPCAM, the same value IPC gets from the earlier check.
        return ServiceType.IPCAM;
    }
}
