/*
 * Mobile network operators plus NONE; getTypeValue returns null for every constant.
 */
package com.velravik.libanalytics.http.enums;

public enum NetOperator {
    CHINA_MOBILE, CHINA_TELECOM, CHINA_UNICOM, NONE;
    private String typeValue;
    public String getTypeValue() {
        return typeValue;
    }
}
