package com.fenrofen.sdk.callback;

/**
 * Result of a request whose answer is a string (usually the JSON body), or an error code and message.
 */
public interface IStringResultCallback {
    void onSuccess(String result);

    void onError(int errorCode, String errorMsg);
}
