package com.zenlavex.fenrofen.account;

import com.fenrofen.sdk.bean.UserInfo;

/**
 * Result 0 with userInfo on success; otherwise the SDK error code and message, and userInfo null.
 */
public interface LoginResultListener {

    /**
    * @param result 结果
    * @param error 错误信息
    * @param userInfo 用户信息
    */
    void onLoginResult(int result, String error, UserInfo userInfo);

}
