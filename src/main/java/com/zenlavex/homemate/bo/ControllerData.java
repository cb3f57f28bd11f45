/*
 * Read-only pair of a device id and an int attribute value; nothing here assigns either field.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class ControllerData implements Serializable {
    private String deviceId;
    private int attrValue;

    public String getDeviceId() {
        return deviceId;
    }

    public int getAttrValue() {
        return attrValue;
    }
}
