/*
 * Serializable event that pairs a Device with a DeviceStatus through two public fields; both are
 * set in the constructor and can be reassigned directly.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.io.Serializable;

public class VirtualPropertyReportEvent implements Serializable {
    public Device device;
    public DeviceStatus deviceStatus;

    public VirtualPropertyReportEvent(Device device, DeviceStatus deviceStatus) {
        this.device = device;
        this.deviceStatus = deviceStatus;
    }
}
