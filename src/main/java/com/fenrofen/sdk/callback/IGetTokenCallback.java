package com.fenrofen.sdk.callback;

/**
 * A token with its two numbers (as the server returns them).
 */
public interface IGetTokenCallback extends ICallBack {
    void onSuccess(String token, int arg1, int arg2);
}
