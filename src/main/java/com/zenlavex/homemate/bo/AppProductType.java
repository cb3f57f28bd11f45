/*
 * Plain row object describing a product type, stored on top of BaseBo's uid, userName, delFlag and
 * times; all thirteen fields have a getter and setter, and the class holds no logic. Strings start
 * null and the three ints (level, verCode, sequence) start at 0, so a 0 cannot be told apart from
 * a missing value. Equality is object identity, and toString shows only the BaseBo part.
 */
package com.zenlavex.homemate.bo;

public class AppProductType extends BaseBo {
    private String smallIconUrl;
    private int level;
    private String manualUrl;
    private String language;
    /**
     * Only an id string; whatever it refers to is not held or looked up here.
     */
    private String productNameId;
    private String factoryId;
    private String productTypeId;
    /**
     * Kept as its own id string beside productTypeId; this class does not link the two.
     */
    private String preProductTypeId;
    /**
     * Stored as a plain int; nothing here compares versions.
     */
    private int verCode;
    private String detailIconUrl;
    /**
     * Stored only; no comparison or sort by it exists in this class.
     */
    private int sequence;
    private String viewUrl;
    private String customName;

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getManualUrl() {
        return manualUrl;
    }

    public void setManualUrl(String manualUrl) {
        this.manualUrl = manualUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProductNameId() {
        return productNameId;
    }

    public void setProductNameId(String productNameId) {
        this.productNameId = productNameId;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getPreProductTypeId() {
        return preProductTypeId;
    }

    public void setPreProductTypeId(String preProductTypeId) {
        this.preProductTypeId = preProductTypeId;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getDetailIconUrl() {
        return detailIconUrl;
    }

    public void setDetailIconUrl(String detailIconUrl) {
        this.detailIconUrl = detailIconUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
