package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * How long a control waits for the device's status report before it counts as timed out.
 * On the local network (wifi or ethernet) the hub answers directly, so the wait is the hub's
 * request timeout; otherwise the report comes back through the server and the wait is longer.
 */
public class DelayTimeUtil {
    /** Wait for a report through the hub on the local network, in ms. */
    public static final int LOCAL_DELAY_TIME = 3000;
    /** Wait for a report through the server, in ms. */
    public static final int REMOTE_DELAY_TIME = 5000;

    public static int getDelayTime(Context context) {
        int networkType = NetworkUtil.getNetworkType(context);
        if (networkType == NetworkUtil.NETWORK_WIFI || networkType == NetworkUtil.NETWORK_ETHERNET) {
            return LOCAL_DELAY_TIME;
        }
        return REMOTE_DELAY_TIME;
    }
}
