/*
 * Read-only lock reply holding two integer codes, nwkStatus and paried, with getters and no
 * setters.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class BleQueryJoinStatusResponse implements Serializable {
    private int nwkStatus;
    private int paried;

    public int getNwkStatus() {
        return nwkStatus;
    }

    public int getParied() {
        return paried;
    }
}
