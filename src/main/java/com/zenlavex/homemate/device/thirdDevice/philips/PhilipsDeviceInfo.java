/*
 * Serializable holder for the device details that the setup flow parses from the device's soft-AP
 * reply with Gson. It carries model id, goods id, software version and type, and toString prints
 * all four for logging.
 */
package com.zenlavex.homemate.device.thirdDevice.philips;

import java.io.Serializable;

public class PhilipsDeviceInfo implements Serializable {

    /**
     * Gson fills these by field name, so renaming a field changes which JSON key it reads.
     */
    private String modelid;
    private String goodsid;
    private String swversion;
    private String type;

    public String getGoodsid() {
        return goodsid;
    }

    public String getModelId() {
        return modelid;
    }

    public String getSwversion() {
        return swversion;
    }

    public String getType() {
        return type;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public void setSwversion(String swversion) {
        this.swversion = swversion;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PhilipsDeviceInfo{" +
                "modelid='" + modelid + '\'' +
                ", goodsid='" + goodsid + '\'' +
                ", swversion='" + swversion + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public String getMac() {
        return "";
    }
}
