package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * Fields every BLE lock reply payload may carry, parsed from its JSON: the lock user the reply is
 * about and the lock's timestamp (seconds). Absent fields stay 0.
 */
public class BaseBleResponse implements Serializable {
    int userId;
    long timestamp;

    public int getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{userId=" + userId + ", timestamp=" + timestamp + '}';
    }
}
