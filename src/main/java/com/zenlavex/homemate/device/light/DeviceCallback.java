package com.zenlavex.homemate.device.light;

import com.zenlavex.homemate.bo.Device;

/**
 * 设备变化回调<br>
 */
public interface DeviceCallback {
    /**
     * 设备删除
     *
     * @param device 删除的设备
     */
    void onDeviceRemoved(Device device);

    /**
     * 添加设备
     *
     * @param device 添加的设备
     */
    void onDeviceAdded(Device device);

}
