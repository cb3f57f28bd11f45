package com.fenrofen.sdk.callback;

/**
 * Result of the server redirect query.
 */
public interface IRedirectCallback extends ICallBack {
    void onSuccess();
}
