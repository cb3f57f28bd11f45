// Stand-in for the EZVIZ (videogo) OpenSDK (not served): no EZVIZ cloud; there are no EZVIZ devices.
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {
    private String deviceSerial;
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<>();

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
