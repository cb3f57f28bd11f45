package com.velravik.sdk.platform.result.v5.airlink;

import java.util.List;

/**
 * The ids of the devices that joined the Wi-Fi named by a check code.
 */
public class GetWifiDevicesResult {
    private List<String> deviceIdsInWifi;

    public List<String> getDeviceIdsInWifi() {
        return deviceIdsInWifi;
    }

    public void setDeviceIdsInWifi(List<String> deviceIdsInWifi) {
        this.deviceIdsInWifi = deviceIdsInWifi;
    }
}
