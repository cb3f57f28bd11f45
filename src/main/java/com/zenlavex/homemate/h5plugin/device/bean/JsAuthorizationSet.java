/*
 * Holds the settings of one authorization as a mutable Serializable bean with six String fields.
 * Each field has a plain getter and setter that do no checking, so null or any text is stored
 * exactly as given. Durations and counts stay as text, so whoever reads them has to parse them.
 * There is no equals or hashCode, so two instances compare by identity.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;

/**
 * 授权的设置信息
 */
public class JsAuthorizationSet implements Serializable {

    // 密码ID
    private String authorizedId;
    // 密码名称
    private String name;
    // 生效时长
    private String effectiveTime;
    // 生效次数
    private String effectiveNum;
    // 生效设备
    private String deviceId;
    // 授权密码
    private String encryptPassword;

    public String getAuthorizedId() {
        return authorizedId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEffectiveNum() {
        return effectiveNum;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getEncryptPassword() {
        return encryptPassword;
    }

    public String getName() {
        return name;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEffectiveNum(String effectiveNum) {
        this.effectiveNum = effectiveNum;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    /**
     * Stores the value exactly as passed; nothing in this class encrypts, checks or clears it.
     */
    public void setEncryptPassword(String encryptPassword) {
        this.encryptPassword = encryptPassword;
    }

    public void setName(String name) {
        this.name = name;
    }
}
