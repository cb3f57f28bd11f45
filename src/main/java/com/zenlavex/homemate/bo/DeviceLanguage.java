/*
 * Holds one language entry for a device type on top of BaseBo. It has its own id, a dataId linking
 * it to other data, the language string, and the product name, manufacturer, default name and step
 * info text for that language. All fields are strings stored and returned unchanged, null until
 * set.
 */
package com.zenlavex.homemate.bo;

public class DeviceLanguage extends BaseBo {
    private String productName;
    private String deviceLanguageId;
    private String dataId;
    private String language;
    private String manufacturer;
    private String defaultName;
    private String stepInfo;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceLanguageId() {
        return deviceLanguageId;
    }

    public void setDeviceLanguageId(String deviceLanguageId) {
        this.deviceLanguageId = deviceLanguageId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getStepInfo() {
        return stepInfo;
    }

    public void setStepInfo(String stepInfo) {
        this.stepInfo = stepInfo;
    }
}
