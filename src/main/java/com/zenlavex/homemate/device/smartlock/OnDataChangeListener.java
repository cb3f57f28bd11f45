/*
 * Single no-argument callback for reporting that some data has changed.
 */
package com.zenlavex.homemate.device.smartlock;

public interface OnDataChangeListener {
    void onDataChanged();
}
