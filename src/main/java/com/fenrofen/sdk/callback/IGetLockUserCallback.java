package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetLockUserCallback extends ICallBack {
    void onSuccess(String users);
}
