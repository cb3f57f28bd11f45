package com.fenrofen.sdk.callback;

/**
 * Result of a request whose answer is one model object of type T, or an error code and message.
 */
public interface IBaseModelCallback<T> {
    void onSuccess(T data);

    void onFailed(int errorCode, String errorMsg);
}
