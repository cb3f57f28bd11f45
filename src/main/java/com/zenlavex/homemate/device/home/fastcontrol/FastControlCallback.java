/*
 * Declares a single callback, onRefresh3, documented as refreshing the UI.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

public interface FastControlCallback {
    /**
     * 刷新UI
     */
    void onRefresh3();
}
