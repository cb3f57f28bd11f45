package com.zenlavex.homemate.bo.controlbox.bean;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * Describes one device brand by id, name, brand type, device type, language and sort sequence,
 * with plain getters and setters and no checks.
 */
public class ModBusDeviceBrand extends BaseBo {
    private String brandName;//品牌名称
    /**
     * Kept as an int code with no range check, like brandType; both read 0 when never set.
     */
    private int deviceType;//设备类型
    private String brandId;
    private int brandType;
    private String language;
    /**
     * Stored as given; nothing in this class sorts by it or checks for duplicate values.
     */
    private int sequence;

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getBrandType() {
        return brandType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getLanguage() {
        return language;
    }

    public int getSequence() {
        return sequence;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandType(int brandType) {
        this.brandType = brandType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
