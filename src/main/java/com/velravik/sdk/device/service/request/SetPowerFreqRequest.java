package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

/** Tunes a device channel's image to the mains frequency (see PowerFrequency codes). */
public class SetPowerFreqRequest extends BaseCmdRequest {
    private int ch_no;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }
    private int power_freq;

    public int getPower_freq() {
        return power_freq;
    }

    public void setPower_freq(int power_freq) {
        this.power_freq = power_freq;
    }
}
