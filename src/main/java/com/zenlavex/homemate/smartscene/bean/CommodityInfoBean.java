/*
 * Serializable holder pairing a Device with a purchase link, a picture link and a float price. Its
 * getters and setters read and write these fields directly, with no checks or conversions.
 */
package com.zenlavex.homemate.smartscene.bean;

import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;

public class CommodityInfoBean implements Serializable {

    private String buyUrl;

    private Device device;

    private String picUrl;

    /**
     * When no setter has run, the price is 0.0f, so a zero price and a missing price look the
     * same.
     */
    private float price;

    public String getBuyUrl() {
        return buyUrl;
    }

    public Device getDevice() {
        return device;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
