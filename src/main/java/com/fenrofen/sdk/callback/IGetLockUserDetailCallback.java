package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetLockUserDetailCallback {
    void onSuccess(String userDetail);

    void onError(int code, String msg);
}
