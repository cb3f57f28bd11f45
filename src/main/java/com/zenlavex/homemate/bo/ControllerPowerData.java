package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * One power reading of a distribution-box controller, parsed by Gson from the power query reply;
 * no caller reads its fields yet.
 */
public class ControllerPowerData implements Serializable {
    private String deviceId;
    private String power;
    private String time;

    public String getDeviceId() {
        return deviceId;
    }

    public String getPower() {
        return power;
    }

    public String getTime() {
        return time;
    }
}
