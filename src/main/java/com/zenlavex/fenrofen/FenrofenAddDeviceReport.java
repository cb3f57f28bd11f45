package com.zenlavex.fenrofen;

/**
 * @Description 添加设备上报
 */
public interface FenrofenAddDeviceReport {
    /**
     * 添加设备失败上报
     * @param msg 上报消息
     */
    void addDeviceFailed(String msg);

    /**
     * 添加设备成功上报
     * @param msg 上报消息
     */
    void addDeviceSuccess(String msg);
}
