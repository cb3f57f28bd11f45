/*
 * Plain row object of nineteen String fields, each with a getter and setter, laid over BaseBo's
 * uid, userName, delFlag and times. It holds text and link values only: nothing here formats,
 * validates or fetches any of them, and every value is null until set. Equality is object
 * identity, and toString reports only the BaseBo fields, so logging one of these shows none of its
 * own text.
 */
package com.zenlavex.homemate.bo;

public class AppSettingLanguage extends BaseBo {
    /**
     * The URL fields here are plain Strings, not URL objects, so a malformed value is stored
     * without complaint.
     */
    private String sourceUrl;
    private String language;
    private String privacyUrl;
    private String agreementUrl;
    /**
     * Opaque String held as is; no key lookup happens in this class.
     */
    private String keyParam;
    private String adviceUrl;
    /**
     * id and factoryId are separate Strings; the class enforces no relation between them or with
     * BaseBo's uid.
     */
    private String id;
    private String factoryId;
    private String companyName;
    private String companyContact;
    /**
     * Kept as text, so leading zeros and plus signs are not lost.
     */
    private String companyTel;
    private String companyMail;
    private String startTxt;
    private String shopName;
    private String shopUrl;
    private String appName;
    /**
     * smsCtx and emailCtx are stored verbatim; nothing in this class fills in or escapes their
     * content.
     */
    private String smsCtx;
    private String emailCtx;
    private String updateHistoryUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getKeyParam() {
        return keyParam;
    }

    public void setKeyParam(String keyParam) {
        this.keyParam = keyParam;
    }

    public String getAdviceUrl() {
        return adviceUrl;
    }

    public void setAdviceUrl(String adviceUrl) {
        this.adviceUrl = adviceUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyContact() {
        return companyContact;
    }

    public void setCompanyContact(String companyContact) {
        this.companyContact = companyContact;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getCompanyMail() {
        return companyMail;
    }

    public void setCompanyMail(String companyMail) {
        this.companyMail = companyMail;
    }

    public String getStartTxt() {
        return startTxt;
    }

    public void setStartTxt(String startTxt) {
        this.startTxt = startTxt;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSmsCtx() {
        return smsCtx;
    }

    public void setSmsCtx(String smsCtx) {
        this.smsCtx = smsCtx;
    }

    public String getEmailCtx() {
        return emailCtx;
    }

    public void setEmailCtx(String emailCtx) {
        this.emailCtx = emailCtx;
    }

    public String getUpdateHistoryUrl() {
        return updateHistoryUrl;
    }

    public void setUpdateHistoryUrl(String updateHistoryUrl) {
        this.updateHistoryUrl = updateHistoryUrl;
    }
}
