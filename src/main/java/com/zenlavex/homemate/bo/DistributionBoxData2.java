/*
 * Mutable pair of a device id and one int attribute value, with accessors and a debug string.
 */
package com.zenlavex.homemate.bo;

public class DistributionBoxData2 {


    private String deviceId;
    private int attrValue;

    public int getAttrValue() {
        return attrValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAttrValue(int attrValue) {
        this.attrValue = attrValue;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Prints as DistributionBoxData{, deviceId='…', attrValue=…}, with a comma right after the
        // brace and no 2 in the label.
        return "DistributionBoxData{" +
                ", deviceId='" + deviceId + '\'' +
                ", attrValue=" + attrValue +
                '}';
    }
}
