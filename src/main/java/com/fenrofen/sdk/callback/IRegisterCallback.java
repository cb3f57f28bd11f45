package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IRegisterCallback extends ICallBack {
    void onSuccess(UserInfo userInfo);
}
