package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.UserInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IRegisterCallback extends ICallBack {
    void onSuccess(UserInfo userInfo);
}
