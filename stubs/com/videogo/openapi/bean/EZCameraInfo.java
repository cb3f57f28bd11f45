// Stand-in for the EZVIZ (videogo) OpenSDK (not served): no EZVIZ cloud; there are no EZVIZ devices.
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private String deviceSerial;
    private int cameraNo;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }
}
