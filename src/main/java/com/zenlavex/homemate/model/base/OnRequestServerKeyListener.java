package com.zenlavex.homemate.model.base;

/**
 * Told when a server key request (RequestKeyX) finishes.
 */
public interface OnRequestServerKeyListener {
    /**
     * @param key    the session key, or null on failure
     * @param result 0 on success, otherwise the error code
     */
    void onServerKeyResult(String key, int result);
}
