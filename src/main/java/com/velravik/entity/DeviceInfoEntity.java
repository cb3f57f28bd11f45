package com.velravik.entity;

import com.velravik.sdk.platform.constant.device.ProductType;

public class DeviceInfoEntity {
    private String deviceId;
    private Object addedState;
    private Object company;
    private Object model;
    private Object onlineType;
    private Object ownerAccount;
    private Object photoUrl;
    private ProductType productType;
    public String getDeviceId() {
        return deviceId;
    }
    public void setAddedState(Object obj) {
        this.addedState = obj;
    }
    public void setCompany(Object obj) {
        this.company = obj;
    }
    public void setDeviceId(String str) {
        this.deviceId = str;
    }
    public void setModel(Object obj) {
        this.model = obj;
    }
    public void setOnlineType(Object obj) {
        this.onlineType = obj;
    }
    public void setOwnerAccount(Object obj) {
        this.ownerAccount = obj;
    }
    public void setPhotoUrl(Object obj) {
        this.photoUrl = obj;
    }
    public void setProductType(ProductType productType) {
        this.productType = productType;
    }
}
