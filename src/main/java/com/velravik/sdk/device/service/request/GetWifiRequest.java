package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

/** Asks a device channel for the Wi-Fi network it is connected to. */
public class GetWifiRequest extends BaseCmdRequest {
    private int ch_no;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }
}
