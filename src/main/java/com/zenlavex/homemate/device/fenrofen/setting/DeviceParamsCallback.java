/*
 * Callback contract for one device-parameter load, which ends either with a result code plus
 * parameters or with a timeout.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import com.fenrofen.sdk.bean.DeviceParams;

/**
 * 通用的获取设备参数的回调，包括超时
 */
public interface DeviceParamsCallback {
    void onDeviceParamsLoaded(int result, DeviceParams deviceParams);
    void onTimeout();
}
