/*
 * A BaseBleCmd carrying a sequence number and a password string; both fields have setters only.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

import java.io.Serializable;

public class BleSetSsid extends BaseBleCmd implements Serializable {
    private int seq;
    private String pwd;

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
