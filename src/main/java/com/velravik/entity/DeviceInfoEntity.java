/*
 * Carries the platform's answer about one device in fields that are set and read through plain
 * accessors and start out null. Being Serializable, it can be put whole into an Intent or Bundle.
 */
package com.velravik.entity;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;

/**
 * What the platform says about a scanned device id: who added it, whether it is online, and its
 * model, maker, picture and product type.
 */
public class DeviceInfoEntity implements java.io.Serializable {
    /**
     * The id the rest of the entity describes; nothing here defaults it, so it stays null until
     * setDeviceId is called.
     */
    private String deviceId;
    /**
     * Java enums serialize by name, so this field and the other enum fields keep the class
     * serializable.
     */
    private AddedState addedState;
    private String company;
    private String model;
    private OnlineType onlineType;
    private String ownerAccount;
    /**
     * Held as text only; nothing here loads the picture.
     */
    private String photoUrl;
    private ProductType productType;

    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public AddedState getAddedState() {
        return addedState;
    }
    public void setAddedState(AddedState addedState) {
        this.addedState = addedState;
    }
    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public OnlineType getOnlineType() {
        return onlineType;
    }
    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }
    public String getOwnerAccount() {
        return ownerAccount;
    }
    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }
    public String getPhotoUrl() {
        return photoUrl;
    }
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    public ProductType getProductType() {
        return productType;
    }
    public void setProductType(ProductType productType) {
        this.productType = productType;
    }
}
