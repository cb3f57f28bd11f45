/*
 * A BaseEvent for a BLE reply: the lock's mac, a status, an ack flag and the data text, with the
 * serial kept in the inherited field.
 */
package com.zenlavex.homemate.bo.lock;

import com.zenlavex.homemate.event.BaseEvent;
public class BleEvent extends BaseEvent {
    private String mac;
    private int status;
    private int ackFlag;
    private String data;

    public BleEvent() {
    }

    /**
     * Sets the inherited serial directly; mac stays null and status and ackFlag stay 0 until their
     * setters run.
     */
    public BleEvent(long serial, String data) {
        this.serial = serial;
        this.data = data;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAckFlag() {
        return ackFlag;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    public String getData() {
        return data;
    }
}
