/*
 * Describes one entry of an authorization list as a mutable Serializable bean of six Strings, each
 * with a plain getter and setter. It shares the id, name, effective time and count fields with
 * JsAuthorizationSet. It adds when and by whom the authorization was given, and it has no device
 * id or password. Nothing is parsed or checked, and without equals or hashCode, instances compare
 * by identity.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;

/**
 * 授权的列表信息
 */
public class JsDoorLockAuthorization implements Serializable {

    // 密码ID
    private String authorizedId;
    // 密码名称
    private String name;
    // 生效时长
    private String effectiveTime;
    // 生效次数
    private String effectiveNum;
    // 授权时间
    private String authorizationTime;
    // 授权人
    private String authorizer;

    public String getAuthorizationTime() {
        return authorizationTime;
    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public String getEffectiveNum() {
        return effectiveNum;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getName() {
        return name;
    }

    public void setAuthorizationTime(String authorizationTime) {
        this.authorizationTime = authorizationTime;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    public void setEffectiveNum(String effectiveNum) {
        this.effectiveNum = effectiveNum;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
