package com.fenrofen.sdk.callback;

/**
 * Result of a request that returns no data: success, or an error code and message.
 */
public interface IResultCallback {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
