package com.zenlavex.homemate.model.login;

/**
 * Single-method listener that receives the login state as an int.
 */
public interface LoginStateListener {

    /**
     * 登录状态改变
     * @param loginState 登录状态
     */
    void onStateChanged(int loginState);

}
