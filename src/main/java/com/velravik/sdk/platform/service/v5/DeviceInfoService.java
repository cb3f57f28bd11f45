package com.velravik.sdk.platform.service.v5;

public class DeviceInfoService {
    private DeviceInfoService deviceInfoService;
    public Object delDevice(int iValue, String str) {
        return null;
    }
    public Object delSharedDevice(int iValue, String str) {
        return null;
    }
    public DeviceInfoService getDeviceInfoService() {
        return deviceInfoService;
    }
}
