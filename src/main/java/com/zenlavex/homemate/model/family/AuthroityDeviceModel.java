package com.zenlavex.homemate.model.family;

/**
 * One product kind in the device authority pickers; DeviceNameAdapter shows its product name.
 */
public class AuthroityDeviceModel {
    private String productName;

    public AuthroityDeviceModel() {
    }

    public AuthroityDeviceModel(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
