package com.fenrofen.sdk.callback;

/**
 * Common failure half of the SDK's result callbacks: an error code and message.
 */
public interface ICallBack {
    void onError(int errorCode, String errorMsg);
}
