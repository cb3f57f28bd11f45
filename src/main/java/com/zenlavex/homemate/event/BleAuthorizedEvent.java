/*
 * Serializable holder for one mutable boolean, set at construction and then read or replaced
 * through its accessors.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class BleAuthorizedEvent implements Serializable {
    boolean isAllow;

    public BleAuthorizedEvent(boolean isAllow) {
        this.isAllow = isAllow;
    }

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean allow) {
        isAllow = allow;
    }


}
