/*
 * Plain Serializable bean holding a nested FenrofenReportDevice under data, plus envelope fields:
 * numeric ids, request and compat id strings, a long t, and the user's country, IoT type and
 * source-app values. Each field has a matching getter and setter with no validation, so whatever
 * is set is returned and serialized unchanged.
 */
package com.zenlavex.fenrofen.device;

import java.io.Serializable;

public class AddDeviceReportInfo implements Serializable {

    /**
     * FenrofenReportDevice is Serializable too, so the whole report serializes with the default
     * mechanism.
     */
    private FenrofenReportDevice data;
    /**
     * Unset int fields read as 0 and unset strings as null, because Java defaults apply and no
     * constructor assigns them.
     */
    private int iotSignID;
    private int msgid;
    private String pfCompatID;
    private String requestID;
    /**
     * Kept as a long rather than an int, and it stays 0 until setT is called.
     */
    private long t;
    private String userCountryCode;
    private int userIotType;
    private int userSourceApp;

    public FenrofenReportDevice getData() {
        return data;
    }

    public int getIotSignID() {
        return iotSignID;
    }

    public int getMsgid() {
        return msgid;
    }

    public String getPfCompatID() {
        return pfCompatID;
    }

    public String getRequestID() {
        return requestID;
    }

    public long getT() {
        return t;
    }

    public String getUserCountryCode() {
        return userCountryCode;
    }

    public int getUserIotType() {
        return userIotType;
    }

    public int getUserSourceApp() {
        return userSourceApp;
    }

    public void setData(FenrofenReportDevice data) {
        this.data = data;
    }

    public void setIotSignID(int iotSignID) {
        this.iotSignID = iotSignID;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public void setPfCompatID(String pfCompatID) {
        this.pfCompatID = pfCompatID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setUserCountryCode(String userCountryCode) {
        this.userCountryCode = userCountryCode;
    }

    public void setUserIotType(int userIotType) {
        this.userIotType = userIotType;
    }

    public void setUserSourceApp(int userSourceApp) {
        this.userSourceApp = userSourceApp;
    }
}
