package com.zenlavex.homemate.socket;

/**
 * DEFAULT_TIMEOUT matches the initial DnsResolver timeout of 6000.
 */
public class SocketConfig {

    public static final long DEFAULT_TIMEOUT = 6000;//超时时间

    public static final int RETRY_INTERVAL = 3000;

    public static final int SHORT_TIMEOUT = 4000;
}
