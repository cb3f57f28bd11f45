/*
 * Returns a new, unconfigured WifiNetworkSpecifier.Builder on each call, ready for describing a
 * Wi-Fi network request.
 */
package com.zenlavex.homemate.ap;

import android.net.wifi.WifiNetworkSpecifier;

/**
 * Helper to construct {@link android.net.wifi.WifiNetworkSpecifier.Builder}.
 */
public final class WifiNetworkSpecifierFactory {

    public static WifiNetworkSpecifier.Builder newBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
