/*
 * Carries one integer update type as a serializable event; UPDATE_TYPE_DEVICE_INFO is the only
 * type value defined here, and the setter can change the type after construction.
 */
package com.zenlavex.homemate.flutter;

import java.io.Serializable;

public class DriftCameraUpdateEvent implements Serializable {

    public static final int UPDATE_TYPE_DEVICE_INFO = 1;
    private int updateType;

    public DriftCameraUpdateEvent(int updateType) {
        this.updateType = updateType;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

}
