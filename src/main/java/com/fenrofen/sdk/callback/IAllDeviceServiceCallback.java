package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.AllDeviceServiceInfo;

/**
 * Cloud service state of all devices.
 */
public interface IAllDeviceServiceCallback extends ICallBack {
    void onSuccess(AllDeviceServiceInfo info);
}
