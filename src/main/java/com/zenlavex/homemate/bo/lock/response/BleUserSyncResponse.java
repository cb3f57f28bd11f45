package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class BleUserSyncResponse implements Serializable {
    private String data;
    private long timestamp;

    public String getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
