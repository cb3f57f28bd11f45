package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class ScanSsidReport extends PropertyReport {
    private boolean ssid;
    private int enc;
    private int rssi;
    private String seq;

    public boolean getSsid() {
        return ssid;
    }

    public int getEnc() {
        return enc;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSeq() {
        return seq;
    }
}
