/*
 * Binds one Device to two helpers. The constructor stores the device, builds an anonymous
 * DeviceController whose control-result callback only passes results to the superclass, and then
 * builds a ThermostatStatus for the same device. The fields are set once here and are not read
 * again inside this class.
 */
package com.zenlavex.homemate.device.control;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.device.DeviceController;
import com.zenlavex.homemate.util.ThermostatStatus;

public class DeviceControlManager {
    private Device device;
    private DeviceController deviceControl;
    private ThermostatStatus deviceHelper;

    public DeviceControlManager(Device device) {
        this.device = device;
        initDeviceControl(device);
        deviceHelper = new ThermostatStatus(device);
    }

    private void initDeviceControl(Device device) {
        deviceControl = new DeviceController(device) {
            @Override
            public void onControlResult(BaseControlDevice.ControlResult controlResult) {
                super.onControlResult(controlResult);

            }
        };
    }
}
