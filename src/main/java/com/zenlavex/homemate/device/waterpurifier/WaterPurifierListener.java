package com.zenlavex.homemate.device.waterpurifier;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * 净水器的设备状态监听器
 */
public interface WaterPurifierListener {

    /**
     * 接收状态报告
     *
     * @param device
     * @param deviceStatus
     */
    void onStatusReport(Device device, DeviceStatus deviceStatus);

    /**
     * 控制结果的回调
     *
     * @param result
     */
    void onControlResult(int result);

}
