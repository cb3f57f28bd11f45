/*
 * Read-only lock reply carrying recoverTime as a long and failCount as an int, with getters only.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class BleUserIdentifyResponse implements Serializable {
    private long recoverTime;
    private int failCount;

    public long getRecoverTime() {
        return recoverTime;
    }

    public int getFailCount() {
        return failCount;
    }
}
