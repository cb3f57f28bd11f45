package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.constant.device.SuspendLevel;

public class SuspendService {
    public static SuspendService getInstance() {
        return null;
    }
    public Object setSuspend(int iValue, String str, SuspendLevel suspendLevel) {
        return null;
    }
}
