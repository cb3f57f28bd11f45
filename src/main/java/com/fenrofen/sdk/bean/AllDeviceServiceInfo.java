package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class AllDeviceServiceInfo {
    private String orderList;

    public String getOrderList() {
        return orderList;
    }

    public void setOrderList(String orderList) {
        this.orderList = orderList;
    }
}
