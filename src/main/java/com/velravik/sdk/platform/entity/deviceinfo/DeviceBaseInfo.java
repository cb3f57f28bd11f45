/*
 * Holds a device's base listing data. The id, factory name, photo path and product mode have
 * getters only, while the product type list can also be replaced through setProductTypes.
 */
package com.velravik.sdk.platform.entity.deviceinfo;

import com.velravik.sdk.platform.constant.device.ProductType;
import java.util.List;

public class DeviceBaseInfo {
    private String deviceId;
    private String factoryName;
    private String photoPath;
    private String productMode;
    private List<ProductType> productTypes;
    public String getDeviceId() {
        return deviceId;
    }
    public String getFactoryName() {
        return factoryName;
    }
    public String getPhotoPath() {
        return photoPath;
    }
    public String getProductMode() {
        return productMode;
    }
    public List<ProductType> getProductTypes() {
        return productTypes;
    }
    public void setProductTypes(List<ProductType> list) {
        // Stores the list as passed, with no copy.
        this.productTypes = list;
    }
}
