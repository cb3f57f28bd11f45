/*
 * Plain serializable holder for the fields of an alarm report, with one getter and one setter per
 * field and no other logic. Every field starts as null and stays null until someone calls its
 * setter, so readers must expect null from any getter.
 */
package com.zenlavex.fenrofen;

import java.io.Serializable;

public class FenrofenReportAlarmMsg implements Serializable {
    private String alert;
    private String deviceID;
    private String deviceName;
    /**
     * A boxed Integer rather than int, so an unset value stays null; unboxing it without a check
     * throws NullPointerException.
     */
    private Integer iotSignID;
    private String iotType;
    private String msgDate;
    private String msgType;
    private String msgid;
    private String pfCompatID;
    /**
     * A boxed Long, so it may be null, like the other wrapper fields.
     */
    private Long t;
    private String title;
    private String userCountryCode;
    private String userID;
    private String userIotType;
    /**
     * Also boxed, so null is a possible value when no app was recorded.
     */
    private Integer userSourceApp;
    private String uuid;

    /**
     * Getters return the stored reference as it is, with no defaults substituted for null.
     */
    public String getAlert() {
        return alert;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Integer getIotSignID() {
        return iotSignID;
    }

    public String getIotType() {
        return iotType;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getPfCompatID() {
        return pfCompatID;
    }

    /**
     * Returns null if never set, so arithmetic on the result must check for null first.
     */
    public Long getT() {
        return t;
    }

    public String getTitle() {
        return title;
    }

    public String getUserCountryCode() {
        return userCountryCode;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserIotType() {
        return userIotType;
    }

    public Integer getUserSourceApp() {
        return userSourceApp;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Setters accept any value, including null, with no validation or trimming; the last call
     * wins.
     */
    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIotSignID(Integer iotSignID) {
        this.iotSignID = iotSignID;
    }

    public void setIotType(String iotType) {
        this.iotType = iotType;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setPfCompatID(String pfCompatID) {
        this.pfCompatID = pfCompatID;
    }

    public void setT(Long t) {
        this.t = t;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserCountryCode(String userCountryCode) {
        this.userCountryCode = userCountryCode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserIotType(String userIotType) {
        this.userIotType = userIotType;
    }

    public void setUserSourceApp(Integer userSourceApp) {
        this.userSourceApp = userSourceApp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
