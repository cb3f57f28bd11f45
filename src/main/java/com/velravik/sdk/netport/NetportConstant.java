package com.velravik.sdk.netport;

/**
 * Ports the platform API is tried on, in order, when no port is known to work on the current network.
 */
public class NetportConstant {
    public static final int[] DEFAULT_HTTPS_PORTS = {443, 8443};
}
