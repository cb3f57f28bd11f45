/*
 * Holds one BLE command: its cmd code, serial, payload bytes and device uid, read through getters,
 * plus a BleBaseRequest that can only be set.
 */
package com.zenlavex.homemate.bo.lock;

import com.zenlavex.homemate.ble.BleBaseRequest;

import java.io.Serializable;

public class BleCommandObj implements Serializable {
    private int cmd;
    private long serial;
    private BleBaseRequest baseRequest;
    private byte[] message;
    private String uid;

    public int getCmd() {
        return cmd;
    }

    public long getSerial() {
        return serial;
    }

    public void setBaseRequest(BleBaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    /**
     * Returns the array itself, not a copy, so a caller that changes it changes this object's
     * message.
     */
    public byte[] getMessage() {
        return message;
    }

    public String getUid() {
        return uid;
    }
}
