/*
 * Serializable pair of a uid and a model string; both start null and each setter stores its value
 * as given.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class DeviceQueryUnbind implements Serializable {
    private String uid;
    private String model;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
