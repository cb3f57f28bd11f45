package com.fenrofen.sdk.callback;

/**
 * Push switch state.
 */
public interface IPushStatusCallback extends ICallBack {
    void onSuccess(int status);
}
