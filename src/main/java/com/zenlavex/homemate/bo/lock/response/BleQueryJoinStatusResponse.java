package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class BleQueryJoinStatusResponse implements Serializable {
    private int nwkStatus;
    private String paried;

    public int getNwkStatus() {
        return nwkStatus;
    }

    public String getParied() {
        return paried;
    }
}
