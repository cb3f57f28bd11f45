package com.zenlavex.homemate.data;

import android.content.Context;

/**
 * Server hosts as the login and key requests name them: the same cache as HostCache (the host saved
 * per account, and the host in use now).
 */
public class HostManager extends HostCache {

    public static String getCurrentServerHost() {
        return getCurrentHost();
    }

    public static void saveCurrentServerHost(String host) {
        setCurrentHost(host);
    }
}
