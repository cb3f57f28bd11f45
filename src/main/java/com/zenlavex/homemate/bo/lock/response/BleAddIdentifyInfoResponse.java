/*
 * Reply to adding identify info: a long timestamp and valid_nbr, both read-only and 0 when never
 * filled.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class BleAddIdentifyInfoResponse implements Serializable {
    private long timestamp;
    private int valid_nbr;

    public long getTimestamp() {
        return timestamp;
    }

    public int getValid_nbr() {
        return valid_nbr;
    }
}
