/*
 * Device categories, ALL first; the static getType takes an int value.
 */
package com.velravik.sdk.platform.constant.cloud;

public enum ServiceType {
    ALL, DOORBELL, DVR_NVR, GARAGE_DOOR, IPCAM, PERSONAL_CLOUD_STORAGE;
    public static ServiceType getType(int iValue) {
        return null;
    }
}
