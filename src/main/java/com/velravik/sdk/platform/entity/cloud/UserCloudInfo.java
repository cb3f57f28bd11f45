package com.velravik.sdk.platform.entity.cloud;

import com.velravik.sdk.platform.constant.cloud.ServiceType;

public class UserCloudInfo {
    private String deviceId;
    private boolean serviceRecordType;
    private ServiceType serviceType;
    private String cloudId;
    private int expireTime;
    private String id;
    private int useType;
    public String getDeviceId() {
        return deviceId;
    }
    public boolean getServiceRecordType() {
        return serviceRecordType;
    }
    public ServiceType getServiceType() {
        return serviceType;
    }
    public void setCloudId(String str) {
        this.cloudId = str;
    }
    public void setDeviceId(String str) {
        this.deviceId = str;
    }
    public void setExpireTime(int iValue) {
        this.expireTime = iValue;
    }
    public void setId(String str) {
        this.id = str;
    }
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }
    public void setUseType(int iValue) {
        this.useType = iValue;
    }
}
