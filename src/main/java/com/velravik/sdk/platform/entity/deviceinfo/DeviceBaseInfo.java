package com.velravik.sdk.platform.entity.deviceinfo;

import com.velravik.sdk.platform.constant.device.ProductType;
import java.util.List;

public class DeviceBaseInfo {
    private String deviceId;
    private Object factoryName;
    private Object photoPath;
    private Object productMode;
    private List<ProductType> productTypes;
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
    public List<ProductType> getProductTypes() {
        return productTypes;
    }
    public void setProductTypes(List<ProductType> list) {
        this.productTypes = list;
    }
}
