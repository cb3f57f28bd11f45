package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IRefreshTempAndHumCallback {
    void onFailed(int code, String msg);

    void onSuccess(float value, float value1);
}
