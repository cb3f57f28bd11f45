package com.velravik.sdk.iotdevice.func.hub;

public class HubFunc {
    public Object deleteSubDevice(int iValue, String str) {
        return null;
    }
    public void install(Device device) {
    }
}
