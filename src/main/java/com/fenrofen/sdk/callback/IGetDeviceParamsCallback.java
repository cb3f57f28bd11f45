package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.DeviceParams;

/**
 * Result of reading the device parameters.
 */
public interface IGetDeviceParamsCallback {
    void onSuccess(DeviceParams deviceParams);

    void onFailed(int errorCode, String errorMsg);
}
