package com.zenlavex.homemate.model.login;

/**
 * Login outcome. ServerLoginManager calls onUserLoggedIn first, then onLoadFinished.
 */
public interface LoginCallback {

    /**
     * 用户登录成功
     *
     * @param userId 用户id.
     */
    void onUserLoggedIn(String userId);

    /**
     * 加载数据完成.
     *
     * @param result 结果
     * @see #onLoginFailed(int)
     */
    void onLoadFinished(int result);

    /**
     * 登录失败
     *
     * @param errorCode 错误码
     */
    void onLoginFailed(int errorCode);
}
