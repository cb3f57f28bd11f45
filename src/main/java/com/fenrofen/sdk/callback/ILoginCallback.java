package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.UserInfo;

/**
 * Result of a login: the logged-in user, or an error code and message.
 */
public interface ILoginCallback extends ICallBack {
    void onSuccess(UserInfo userInfo);
}
