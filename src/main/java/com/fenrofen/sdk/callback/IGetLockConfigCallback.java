package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetLockConfigCallback {
    void onSuccess(String config);

    void onError(int code, String msg);
}
