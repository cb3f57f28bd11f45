package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetLockControlInfoCallback extends ICallBack {
    void onSuccess(String controlInfo);
}
