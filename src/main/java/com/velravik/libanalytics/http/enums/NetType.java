/*
 * Kinds of network connection; getTypeValue returns null for every constant.
 */
package com.velravik.libanalytics.http.enums;

public enum NetType {
    GSM, LTE, OTHER, SCDMA, WIFI;
    private String typeValue;
    public String getTypeValue() {
        return typeValue;
    }
}
