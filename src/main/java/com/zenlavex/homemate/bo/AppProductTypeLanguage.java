/*
 * Plain row object of nine String fields and one int, level, each with a getter and setter, over
 * BaseBo's shared row fields. Strings start null and level starts at 0. Unlike AppProductType, it
 * holds deviceType, productType and preProductType as Strings with no Id suffix, and nothing in
 * this class ties the two classes together.
 */
package com.zenlavex.homemate.bo;

public class AppProductTypeLanguage extends BaseBo {
    /**
     * Opaque String; this class neither parses nor checks it.
     */
    private String extendLangParam;
    private String productName;
    private String id;
    /**
     * Same field name as in AppProductType, but the shown code performs no lookup or join on it.
     */
    private String productNameId;
    private String language;
    private String deviceType;
    private String productType;
    private String preProductType;
    private String manualUrl;
    private int level;

    public String getExtendLangParam() {
        return extendLangParam;
    }

    public void setExtendLangParam(String extendLangParam) {
        this.extendLangParam = extendLangParam;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductNameId() {
        return productNameId;
    }

    public void setProductNameId(String productNameId) {
        this.productNameId = productNameId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getPreProductType() {
        return preProductType;
    }

    public void setPreProductType(String preProductType) {
        this.preProductType = preProductType;
    }

    public String getManualUrl() {
        return manualUrl;
    }

    public void setManualUrl(String manualUrl) {
        this.manualUrl = manualUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
