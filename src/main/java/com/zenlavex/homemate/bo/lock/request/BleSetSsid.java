package com.zenlavex.homemate.bo.lock.request;

import java.io.Serializable;

public class BleSetSsid implements Serializable {
    private int seq;
    private String pwd;

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
