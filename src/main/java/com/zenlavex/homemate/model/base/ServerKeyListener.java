package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.List;

/**
 * Told by RequestKeyManager how a server login goes on after asking for the key: the key itself,
 * the user's hub bindings and the table load.
 */
public interface ServerKeyListener extends ResultListener {
    void onBindingsResult(int result, String familyId, List<UserGatewayBind> userGatewayBinds);

    /**
     * @param key    the session key, or null on failure
     * @param result 0 on success, otherwise the error code
     */
    void onDeviceResult(String key, int result);

    void onLoadServerFinish(String tag, List<String> uids, int result);
}
