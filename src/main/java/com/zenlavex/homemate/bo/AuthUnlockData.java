/*
 * Plain row object over BaseBo's shared fields; most fields have a getter and setter, but
 * createTimeString and authOnce have only getters. The class adds no logic of its own beyond
 * redefining getCreateTimeString, which changes what callers of the BaseBo method see.
 */
package com.zenlavex.homemate.bo;

public class AuthUnlockData extends BaseBo {
    private int authorizedId;
    private String deviceId;
    private String authorizedUnlockId;
    /**
     * startTime and time are ints here, while BaseBo keeps its times as long milliseconds; the
     * shown code converts neither.
     */
    private int startTime;
    private int time;
    private int pwdUseType;
    private int number;
    private String day;
    private String phone;
    private int unlockNum;
    private int authorizeStatus;
    /**
     * An int rather than a boolean, so any value is accepted; no check here limits it to 0 or 1.
     */
    private int isSmsResend;
    private String authorizer;
    private String createTimeString;
    private boolean authOnce;

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAuthorizedUnlockId() {
        return authorizedUnlockId;
    }

    public void setAuthorizedUnlockId(String authorizedUnlockId) {
        this.authorizedUnlockId = authorizedUnlockId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getPwdUseType() {
        return pwdUseType;
    }

    public void setPwdUseType(int pwdUseType) {
        this.pwdUseType = pwdUseType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUnlockNum() {
        return unlockNum;
    }

    public void setUnlockNum(int unlockNum) {
        this.unlockNum = unlockNum;
    }

    public int getAuthorizeStatus() {
        return authorizeStatus;
    }

    public void setAuthorizeStatus(int authorizeStatus) {
        this.authorizeStatus = authorizeStatus;
    }

    public int getIsSmsResend() {
        return isSmsResend;
    }

    public void setIsSmsResend(int isSmsResend) {
        this.isSmsResend = isSmsResend;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    /**
     * Overrides BaseBo.getCreateTimeString, so instead of formatting createTime it returns this
     * field, which no setter assigns; a new instance therefore returns null here even when
     * createTime is set.
     */
    public String getCreateTimeString() {
        return createTimeString;
    }

    /**
     * No setter, so within this class authOnce stays at its default of false.
     */
    public boolean isAuthOnce() {
        return authOnce;
    }
}
