/*
 * Groups a port number and three timing values; SHORT_DELAY and SHORT_INTERVAL both equal 500.
 */
package com.zenlavex.homemate.data;

public class NetworkLimits {
    public static final int PORT = 40000;
    public static final int LONG_TIMEOUT = 6000;
    public static final int SHORT_DELAY = 500;
    public static final int SHORT_INTERVAL = 500;
}
