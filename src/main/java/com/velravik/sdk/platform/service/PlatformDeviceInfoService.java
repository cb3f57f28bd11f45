package com.velravik.sdk.platform.service;

import java.util.List;

public class PlatformDeviceInfoService {
    public Object getDeviceAddedOnline(int iValue, List<String> list, int iValue2, int iValue3) {
        return null;
    }
    public Object getDeviceBaseInfo(int iValue, List<String> list) {
        return null;
    }
    public static PlatformDeviceInfoService getInstance() {
        return null;
    }
}
