package com.fenrofen.sdk.callback;

/**
 * Result of setting a device parameter: success, or a failure code and message.
 */
public interface ISetDeviceParamsCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
