/*
 * Common fields of a property report: status and cmd, each with a getter and a setter, and a
 * timestamp that has only a getter; ScanSsidReport and SetSsidReport extend it.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class PropertyReport implements Serializable {
    private int status;
    private int cmd;
    private long timestamp;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
