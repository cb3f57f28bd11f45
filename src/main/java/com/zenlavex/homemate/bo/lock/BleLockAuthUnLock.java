/*
 * Describes one authorized unlock for a BLE lock: a start and end time, a number, push and effect
 * settings, a type, the grantee's name, area code and phone, and the lock's uid, device id and
 * user id. Fields are plain with no checks; areaCode, phone, uid, deviceId, userId and isPush have
 * setters only, so this class never reads them back, and AutonomouslyLockAuthUnLock extends it
 * with password fields.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

public class BleLockAuthUnLock implements Serializable {
    /**
     * startTime and endTime are ints, so the setters take no long values; unset they read as 0.
     */
    private int startTime;
    private int endTime;
    private int number;
    private int isPush;
    private int effectTime;
    private int type;
    private String userName;
    private String areaCode;
    private String phone;
    private String uid;
    private String deviceId;
    /**
     * userId is an int here, unlike the string uid and deviceId.
     */
    private int userId;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
