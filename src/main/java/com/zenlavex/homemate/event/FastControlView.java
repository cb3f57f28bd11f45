/*
 * Serializable event wrapping a single Device; the no-argument constructor leaves the device null,
 * so getDevice may return null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;

public class FastControlView implements Serializable {
    private Device device;

    public FastControlView() {
    }

    public FastControlView(Device device) {
        this.device = device;
    }
    public Device getDevice() {
        return device;
    }
}
