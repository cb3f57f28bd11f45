/*
 * Plain holder pairing one Device with a list of devices, both public fields.
 */
package com.zenlavex.homemate.bo;

import java.util.List;

public class DeviceHolder {
    public Device device;
    public List<Device> deviceList;
}
