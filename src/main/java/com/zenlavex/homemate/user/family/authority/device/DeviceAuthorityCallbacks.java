/*
 * Declares two listener interfaces: one reports when a load starts and ends and each device picked
 * or unpicked, the other delivers a loaded device list.
 */
package com.zenlavex.homemate.user.family.authority.device;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

public interface DeviceAuthorityCallbacks {

  interface DeviceSelectListener {

    void onLoadStarted();

    void onLoadFinished();

    void onDeviceSelected(Device device);

    void onDeviceDeselected(Device device);
  }

  interface DeviceListListener {
    void onDevicesLoaded(List<Device> devices);
  }
}
