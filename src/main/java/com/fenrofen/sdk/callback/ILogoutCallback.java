package com.fenrofen.sdk.callback;

/**
 * Result of a logout.
 */
public interface ILogoutCallback extends ICallBack {
    void onSuccess(int code);
}
