package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IResetPasswordCallback extends ICallBack {
    void onSuccess(UserInfo userInfo);
}
