package com.velravik.sdk.platform.entity.deviceinfo;

public class DeviceBaseInfo {
    private String deviceId;
    private Object factoryName;
    private Object photoPath;
    private Object productMode;
    private Object productTypes;
    public String getDeviceId() {
        return deviceId;
    }
    public Object getFactoryName() {
        return factoryName;
    }
    public Object getPhotoPath() {
        return photoPath;
    }
    public Object getProductMode() {
        return productMode;
    }
    public Object getProductTypes() {
        return productTypes;
    }
}
