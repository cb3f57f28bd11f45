package com.zenlavex.homemate.model.login;

import java.util.List;

/**
 * Told when a login finishes.
 */
public interface OnLoginListener {
    /**
     * @param result 0 on success, otherwise the error code
     */
    void onLoginFinish(int result);

    /**
     * The 365 login also reports the gateways and cocos it logged in to and the server login
     * result; by default only the overall result is passed on.
     */
    default void onLoginFinish(List<String> gateways, List<String> cocos, int result, int serverLoginResult) {
        onLoginFinish(result);
    }
}
