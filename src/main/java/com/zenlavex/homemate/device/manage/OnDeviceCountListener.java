/*
 * Callback that reports a device count as one int.
 */
package com.zenlavex.homemate.device.manage;

public interface OnDeviceCountListener {

    /**
     * @param deviceCount 设备数量
     */
    void deviceCount(int deviceCount);
}
