package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IOnlineHelpCallback extends ICallBack {
    void onSuccess(String data, String data1);
}
