package com.fenrofen.sdk.callback;

/**
 * An integer property value.
 */
public interface IIntegerPropertyCallback extends ICallBack {
    void onSuccess(int value);
}
