package com.velravik.sdk.platform.service;

import java.util.List;

public class IotDeviceService {
    public Object getDeviceCmd(int iValue, List<String> list) {
        return null;
    }
    public static IotDeviceService getService() {
        return null;
    }
}
