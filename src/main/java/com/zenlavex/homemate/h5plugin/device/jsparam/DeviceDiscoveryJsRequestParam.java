/*
 * Holds the parameters of an H5 device-discovery request. DeviceDiscoveryJsHandler uses
 * discoveryType to choose the lookup, deviceId for type 8 and cardName for type 9. Every other
 * type is passed on to H5DeviceConverter.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

/**
 * function:H5获取设备，请求参数
 */


public class DeviceDiscoveryJsRequestParam extends BaseJsRequestParam {
    private String familyId;
    /**
     * An int with a default of 0. Only 8 and 9 are handled locally. Every other value, including
     * an unset 0, goes to H5DeviceConverter.
     */
    private int discoveryType;
    private String roomId;
    private String deviceId;
    /**
     * limit and start are ints, so they read 0 when the caller does not set them.
     */
    private int limit;
    private int start;
    /**
     * The handler matches only the exact string "bathheater". An empty or null value gives status
     * 1.
     */
    private String cardName;

    public String getCardName() {
        return cardName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDiscoveryType() {
        return discoveryType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getLimit() {
        return limit;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStart() {
        return start;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiscoveryType(int discoveryType) {
        this.discoveryType = discoveryType;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public String toString() {
        // The handler logs this string. It lists every field of this class and then appends the
        // base class's toString.
        return "DeviceDiscoveryJsRequestParam{familyId='" + this.familyId + '\'' + ", discoveryType=" + this.discoveryType + ", roomId='" + this.roomId + '\'' + ", deviceId='" + this.deviceId + '\'' + ", limit=" + this.limit + ", start=" + this.start + ", cardName='" + this.cardName + '\'' + "} " + super.toString();
    }
}
