/*
 * Holds the BLE MAC, the MAC address and the service and characteristic UUIDs for one device, plus
 * a retry counter.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect.bean;

import java.io.Serializable;
import java.util.UUID;

public class DeviceSafeCodeBean implements Serializable {
    private String bleMac;
    private String macAddress;
    private UUID serviceUUID;
    private UUID characterUUID;
    // 重试的次数
    private int reTryCount;

    /**
     * The deviceBleMac parameter is stored in bleMac, and reTryCount starts at 0.
     */
    public DeviceSafeCodeBean(String deviceBleMac, String macAddress, UUID serviceUUID, UUID characterUUID) {
        this.bleMac = deviceBleMac;
        this.macAddress = macAddress;
        this.serviceUUID = serviceUUID;
        this.characterUUID = characterUUID;
    }

    public String getBleMac() {
        return bleMac;
    }

    public UUID getCharacterUUID() {
        return characterUUID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getReTryCount() {
        return reTryCount;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    /**
     * Overwrites the count; to record a retry, read getReTryCount, add one and write the result
     * back.
     */
    public void setReTryCount(int tryCount) {
        this.reTryCount = tryCount;
    }
}
