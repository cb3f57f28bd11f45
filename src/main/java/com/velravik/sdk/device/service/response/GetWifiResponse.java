package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

/** The Wi-Fi network (ESSID) the device is connected to. */
public class GetWifiResponse extends BaseCmdResponse {
    private String essid;

    public String getEssid() {
        return essid;
    }

    public void setEssid(String essid) {
        this.essid = essid;
    }
}
