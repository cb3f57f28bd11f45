package com.zenlavex.homemate.model.base;

/**
 * Told when a hub (gateway) key request (RequestKeyX) finishes.
 */
public interface OnRequestHubKeyListener {
    /**
     * @param uid    the hub
     * @param key    the session key, or null on failure
     * @param result 0 on success, otherwise the error code
     */
    void onHubKeyResult(String uid, String key, int result);
}
