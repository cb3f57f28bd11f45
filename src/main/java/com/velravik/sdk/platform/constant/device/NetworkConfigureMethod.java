package com.velravik.sdk.platform.constant.device;

public class NetworkConfigureMethod {
    public Object handleDeviceNetworkConfigure(int iValue) {
        return null;
    }
}
