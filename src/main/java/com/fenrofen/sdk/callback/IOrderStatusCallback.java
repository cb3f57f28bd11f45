package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IOrderStatusCallback extends ICallBack {
    void onSuccess(int status);
}
