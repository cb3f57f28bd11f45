package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IPropertyCallback extends ICallBack {
    void onSuccess(String property);
}
