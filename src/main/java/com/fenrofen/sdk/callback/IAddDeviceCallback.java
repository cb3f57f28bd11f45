package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IAddDeviceCallback extends ICallBack {
    void onSuccess(int value, String data, String data2);
}
