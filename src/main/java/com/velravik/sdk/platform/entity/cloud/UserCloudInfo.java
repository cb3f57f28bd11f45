/*
 * Holds one cloud service of a device channel as plain fields filled one by one through setters.
 * Only the device id, record type, service type, use type and expiry time can be read back, so the
 * other fields are write-only from outside. No setter checks or converts its value. Most values,
 * even counts and sizes, are kept as strings and would need parsing before any arithmetic.
 */
package com.velravik.sdk.platform.entity.cloud;

import com.velravik.sdk.platform.constant.cloud.UseType;

import com.velravik.sdk.platform.constant.cloud.ServiceRecordType;
import com.velravik.sdk.platform.constant.cloud.ServiceType;

public class UserCloudInfo {
    private String deviceId;
    /**
     * Null until setServiceRecordType is called, and getServiceRecordType then returns that null;
     * the same holds for serviceType.
     */
    private ServiceRecordType serviceRecordType;
    private ServiceType serviceType;
    private String channel;
    private String cloudBucket;
    private String cloudId;
    private String cloudUrl;
    /**
     * Typed as Object, so any value can be stored; a reader must check its type before casting.
     * saveSite works the same way.
     */
    private Object country;
    /**
     * Primitive longs such as createTime and expireTime read 0 until set, and nothing tells that
     * apart from a real 0.
     */
    private long createTime;
    private String cycleDays;
    private String cycleId;
    private String cycleState;
    private String desc;
    private long expireTime;
    private String id;
    private String orderId;
    private int payMethod;
    private String photoParam;
    private String photoUrl;
    private Object saveSite;
    private String serviceId;
    private String serviceName;
    private String sitePath;
    private String spaceSize;
    private String timeLen;
    /**
     * Starts as UseType.UNUSED, so an entry whose use type was never set reads as unused instead
     * of null; setUseType(null) still makes it null.
     */
    private UseType useType = UseType.UNUSED;
    private String usedSpaceSize;
    public String getDeviceId() {
        return deviceId;
    }
    public ServiceRecordType getServiceRecordType() {
        return serviceRecordType;
    }
    public ServiceType getServiceType() {
        return serviceType;
    }
    public void setChannel(String str) {
        this.channel = str;
    }
    public void setCloudBucket(String str) {
        this.cloudBucket = str;
    }
    public void setCloudId(String str) {
        this.cloudId = str;
    }
    public void setCloudUrl(String str) {
        this.cloudUrl = str;
    }
    public void setCountry(Object obj) {
        this.country = obj;
    }
    public void setCreateTime(long lValue) {
        this.createTime = lValue;
    }
    public void setCycleDays(String str) {
        this.cycleDays = str;
    }
    public void setCycleId(String str) {
        this.cycleId = str;
    }
    public void setCycleState(String str) {
        this.cycleState = str;
    }
    public void setDesc(String str) {
        this.desc = str;
    }
    public void setDeviceId(String str) {
        this.deviceId = str;
    }
    public void setExpireTime(long lValue) {
        this.expireTime = lValue;
    }
    public void setId(String str) {
        this.id = str;
    }
    public void setOrderId(String str) {
        this.orderId = str;
    }
    public void setPayMethod(int iValue) {
        this.payMethod = iValue;
    }
    public void setPhotoParam(String str) {
        this.photoParam = str;
    }
    public void setPhotoUrl(String str) {
        this.photoUrl = str;
    }
    public void setSaveSite(Object obj) {
        this.saveSite = obj;
    }
    public void setServiceId(String str) {
        this.serviceId = str;
    }
    public void setServiceName(String str) {
        this.serviceName = str;
    }
    public void setServiceRecordType(ServiceRecordType serviceRecordType) {
        this.serviceRecordType = serviceRecordType;
    }
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }
    public void setSitePath(String str) {
        this.sitePath = str;
    }
    public void setSpaceSize(String str) {
        this.spaceSize = str;
    }
    public void setTimeLen(String str) {
        this.timeLen = str;
    }
    public void setUseType(UseType useType) {
        this.useType = useType;
    }
    public UseType getUseType() {
        return useType;
    }
    /**
     * Returns 0 if setExpireTime was never called, since the field is a primitive long.
     */
    public long getExpireTime() {
        return expireTime;
    }
    public void setUsedSpaceSize(String str) {
        this.usedSpaceSize = str;
    }
}
