package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable event that carries a list of Device objects; the list is set once in the
 * constructor and returned as is by the only getter.
 */
public class RefreshThirdPlatformEvent implements Serializable {

    public RefreshThirdPlatformEvent(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    private List<Device> deviceList;

    public List<Device> getDeviceList() {
        return deviceList;
    }
}
