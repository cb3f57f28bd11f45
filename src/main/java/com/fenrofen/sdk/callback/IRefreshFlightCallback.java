package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IRefreshFlightCallback {
    void onFailed(int code, String msg);

    void onSuccess(int value);
}
