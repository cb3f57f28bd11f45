/*
 * Callback that receives the list of devices once they are loaded.
 */
package com.zenlavex.homemate.device.fenrofen;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

public interface DeviceListListener {
    void onDevicesLoaded(List<Device> devices);
}
