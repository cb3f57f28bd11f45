/*
 * Read-only record of a device id, an int attribute id and its int value. Nothing in the class
 * assigns the fields, which start as null and 0.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class DistributionBoxData implements Serializable {
    private String deviceId;
    private int attributeId;
    private int attrValue;

    public String getDeviceId() {
        return deviceId;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public int getAttrValue() {
        return attrValue;
    }
}
