/*
 * Contract for loading data keyed by a device id string.
 */
package com.zenlavex.homemate.device.velravik;

public interface DataLoader {
    void loadData(String deviceId);
}
