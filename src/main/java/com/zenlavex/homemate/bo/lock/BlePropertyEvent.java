/*
 * A BaseEvent for a BLE property report: a status, an ack flag, whether an ack is required, and
 * the data text; status and ackFlag have setters only.
 */
package com.zenlavex.homemate.bo.lock;

import com.zenlavex.homemate.event.BaseEvent;
public class BlePropertyEvent extends BaseEvent {
    private int status;
    private int ackFlag;
    private int ackRequire;
    private String data;

    public BlePropertyEvent() {
    }

    /**
     * Stores the serial in the inherited field; status, ackFlag and ackRequire stay 0 until set.
     */
    public BlePropertyEvent(long serial, String data) {
        this.serial = serial;
        this.data = data;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    public int getAckRequire() {
        return ackRequire;
    }

    public void setAckRequire(int ackRequire) {
        this.ackRequire = ackRequire;
    }

    public String getData() {
        return data;
    }
}
