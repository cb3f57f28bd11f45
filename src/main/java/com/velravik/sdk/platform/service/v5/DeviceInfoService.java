package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.platform.constant.device.ProductType;
import java.util.List;

public class DeviceInfoService {
    public Object delDevice(int iValue, String str) {
        return null;
    }
    public Object delSharedDevice(int iValue, String str) {
        return null;
    }
    public Object getDevClassPermission(int iValue, List<ProductType> list) {
        return null;
    }
    public Object getDeviceBatteryStatus(int iValue, List<String> list) {
        return null;
    }
    public static DeviceInfoService getDeviceInfoService() {
        return null;
    }
    public Object getOtherSharedToMeDevPermission(int iValue, List<String> list) {
        return null;
    }
    public Object getSharedToOthersDevPermission(int iValue, List<String> list) {
        return null;
    }
    public Object reportDeviceWatchInfo(int iValue, String str, long lValue) {
        return null;
    }
}
