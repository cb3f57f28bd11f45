package com.velravik.sdk.iotdevice.func.hub;

import com.velravik.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import rx.Observable;

public class HubFunc {
    public Observable<DeleteSubDeviceResult> deleteSubDevice(int iValue, String str) {
        return null;
    }
    public void install(Device device) {
    }
}
