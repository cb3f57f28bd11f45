package com.zenlavex.fenrofen.device;

import com.fenrofen.sdk.bean.CameraInfo;

import java.util.List;

/**
 * Result 0 with the cameras of every family; otherwise the SDK error and a null list.
 */
public interface DeviceListListener {

    /**
     * @param result 结果
     * @param error 错误信息
     * @param deviceList 设备列表
     */
    void onDeviceListResult(int result, String error, List<CameraInfo> deviceList);

}
