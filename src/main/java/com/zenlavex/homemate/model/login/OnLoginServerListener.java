package com.zenlavex.homemate.model.login;

/**
 * Steps of a server login reported by LoginServer.
 */
public interface OnLoginServerListener {
    void onLoginServerSuccess(String userId);

    void onLoginServerFail(int result);

    /**
     * The user's data finished loading from the server with this result.
     */
    void onLoadServerResult(int result);
}
