package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class ServicePackageInfo {
    private List<Object> discountsPackageList;
    private List<Object> packageList;

    public List<Object> getDiscountsPackageList() {
        return discountsPackageList;
    }

    public void setDiscountsPackageList(List<Object> discountsPackageList) {
        this.discountsPackageList = discountsPackageList;
    }

    public List<Object> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<Object> packageList) {
        this.packageList = packageList;
    }
}
