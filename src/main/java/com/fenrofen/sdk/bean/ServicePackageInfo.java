package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class ServicePackageInfo {
    private List<Object> discountsPackageList;

    public List<Object> getDiscountsPackageList() {
        return discountsPackageList;
    }

    public void setDiscountsPackageList(List<Object> discountsPackageList) {
        this.discountsPackageList = discountsPackageList;
    }
}
