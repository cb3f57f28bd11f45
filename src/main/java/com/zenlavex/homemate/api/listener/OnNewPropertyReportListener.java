package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

/**
 * Property report of a device (new form): the device, its new status and the raw payload.
 */
public interface OnNewPropertyReportListener {

    void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData);
}
