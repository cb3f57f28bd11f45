package com.zenlavex.homemate.device.controlbox;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

/**
 * Declares three callbacks: a no-argument refresh, an integer state change, and a loaded device
 * list.
 */
public interface ControlBoxListener {

    void onRefresh2();

    void onStateChanged(int state);

    void onDevicesLoaded(List<Device> data);

}
