/*
 * Read-only lock reply for starting a BLE over-the-air update: lastReceSize, a version string and
 * localCrc as a long, exposed through getters only.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class BleOTAStartResponse implements Serializable {
    private int lastReceSize;
    private String version;
    private long localCrc;

    public int getLastReceSize() {
        return lastReceSize;
    }

    public String getVersion() {
        return version;
    }

    public long getLocalCrc() {
        return localCrc;
    }
}
