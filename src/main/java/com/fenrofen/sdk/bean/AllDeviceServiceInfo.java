package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class AllDeviceServiceInfo {
    private List<ServiceOrderInfo> orderList;

    public List<ServiceOrderInfo> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<ServiceOrderInfo> orderList) {
        this.orderList = orderList;
    }
}
