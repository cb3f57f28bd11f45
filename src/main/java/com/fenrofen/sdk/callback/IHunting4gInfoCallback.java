package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IHunting4gInfoCallback extends ICallBack {
    void onSuccess(String info);
}
