/*
 * Describes one device brand on top of BaseBo: a brand id, a brand name, a language string, int
 * brandType and deviceType, and an int sequence. Each accessor stores or returns its field
 * unchanged, with no validation, so unset ints read 0 and strings null.
 */
package com.zenlavex.homemate.bo;

public class DeviceBrand extends BaseBo {
    private String brandId;
    private int brandType;
    private int deviceType;
    private String brandName;
    private String language;
    private int sequence;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public int getBrandType() {
        return brandType;
    }

    public void setBrandType(int brandType) {
        this.brandType = brandType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
