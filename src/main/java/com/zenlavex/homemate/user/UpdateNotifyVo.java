/*
 * Serializable holder for a policy-update notice: language, source, privacy-policy and
 * user-agreement URLs, and an int status.
 */
package com.zenlavex.homemate.user;

import java.io.Serializable;

public class UpdateNotifyVo implements Serializable{

    //语言
    private String language;

    /**
     * Values meant for updateNotifyStatus. Nothing in the class checks the field against them, and
     * the field's default of 0 equals PRIVACY_POLICY_ENABLE.
     */
    public static final int PRIVACY_POLICY_ENABLE = 0;
    public static final int PRIVACY_POLICY_DISABLE = 1;

    private String source;

    private String privacyUrl;//隐私政策地址
    private String agreementUrl;//用户协议
    private int updateNotifyStatus;

    public String getLanguage() {
        return language;
    }

    public String getSource() {
        return source;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public int getUpdateNotifyStatus() {
        return updateNotifyStatus;
    }

    public void setUpdateNotifyStatus(int updateNotifyStatus) {
        this.updateNotifyStatus = updateNotifyStatus;
    }

    /**
     * Prints all five fields, including both URLs; null strings show as null inside the quotes.
     */
    @Override
    public String toString() {
        return "UpdateNotifyVo{" +
                "language='" + language + '\'' +
                ", source='" + source + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", agreementUrl='" + agreementUrl + '\'' +
                ", updateNotifyStatus=" + updateNotifyStatus +
                '}';
    }
}
