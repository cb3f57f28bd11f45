package com.fenrofen.sdk.callback;

/**
 * A string property value.
 */
public interface IStringPropertyCallback extends ICallBack {
    void onSuccess(String value);
}
