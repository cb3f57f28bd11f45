package com.zenlavex.homemate.model.device.deviceProperty;

/**
 * Name DevicePropertyStatusReport uses for a DevicePropertyListener.
 */
public interface OnDevicePropertyStatusReportListener extends DevicePropertyListener {
}
