package com.zenlavex.homemate.device.velravik.constant;

/**
 * Where a camera's data (cloud info, messages) is taken from: the local cache, the server, or
 * both in a given order (see CloudInfoHelper.getCloudInfo).
 */
public enum AchieveType {
    /** Only the cached value. */
    CACHE_ONLY,
    /** Only the server's answer. */
    SERVER_ONLY,
    /** The cached value if there is one, else the server's. */
    CACHE_FIRST,
    /** The server's answer if there is one, else the cached value. */
    SERVER_FIRST,
    /** The cached value, then the server's. */
    DEFAULT
}
