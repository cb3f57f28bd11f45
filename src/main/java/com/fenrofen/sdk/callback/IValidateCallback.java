package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IValidateCallback extends ICallBack {
    void onSuccess(int timeLeft);
}
