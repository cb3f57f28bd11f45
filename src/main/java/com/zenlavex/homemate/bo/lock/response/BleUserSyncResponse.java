package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class BleUserSyncResponse implements Serializable {
    private Collection<?> data;
    private long timestamp;

    public Collection<?> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
