/*
 * Callback that receives a device whose state has changed.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;

public interface DeviceChangeListener {
    /**
     * @param device 主要是携带状态信号，哪个设备哪个属性发生变化。
     */
    void onDeviceChanged(Device device);
}
