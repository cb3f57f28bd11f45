package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.ServiceDevice;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ICanBindDeviceCallback extends ICallBack {
    void onSuccess(ServiceDevice device);
}
