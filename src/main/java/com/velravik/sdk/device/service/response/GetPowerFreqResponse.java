package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

/** The mains frequency code of the device (0: 50 Hz, 1: 60 Hz). */
public class GetPowerFreqResponse extends BaseCmdResponse {
    private int power_freq;

    public int getPower_freq() {
        return power_freq;
    }

    public void setPower_freq(int power_freq) {
        this.power_freq = power_freq;
    }
}
