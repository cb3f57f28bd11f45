package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.DeviceUpgradeInfo;

/**
 * Newest firmware for a device.
 */
public interface ICheckNewFirmwareForDevCallback extends ICallBack {
    void onSuccess(DeviceUpgradeInfo info);
}
