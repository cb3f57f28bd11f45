/*
 * Serializable event object that carries one mixpad Device, set in the constructor and replaceable
 * through the setter; it holds no other state.
 */
package com.zenlavex.homemate.device.datamigration;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;

public class AddMixPadFinishEvent implements Serializable {

    private Device mixpadDevice;

    public AddMixPadFinishEvent(Device mixpadDevice) {
        this.mixpadDevice = mixpadDevice;
    }

    public Device getMixpadDevice() {
        return mixpadDevice;
    }

    public void setMixpadDevice(Device mixpadDevice) {
        this.mixpadDevice = mixpadDevice;
    }
}
