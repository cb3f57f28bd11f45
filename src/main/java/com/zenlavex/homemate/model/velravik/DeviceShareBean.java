package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

public class DeviceShareBean implements Serializable {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
