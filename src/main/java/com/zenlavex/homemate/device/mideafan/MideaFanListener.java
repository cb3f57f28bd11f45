/*
 * Callbacks through which MideaFanController reports control results and device status changes.
 */
package com.zenlavex.homemate.device.mideafan;

import com.zenlavex.homemate.bo.DeviceStatus;

public interface MideaFanListener {

    void onControlResult(String deviceId, int serial, String result);

    void onStatusChanged(DeviceStatus result);

}
