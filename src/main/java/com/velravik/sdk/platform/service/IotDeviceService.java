/*
 * One IotDeviceService is created when the class loads, and getService hands it out, so every
 * caller shares that instance. The class holds no other state.
 */
package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.result.iotdevice.GetDeviceCmdResult;
import java.util.List;
import rx.Observable;

public class IotDeviceService {
    public Observable<GetDeviceCmdResult> getDeviceCmd(int requestId, List<String> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    private static final IotDeviceService INSTANCE = new IotDeviceService();
    public static IotDeviceService getService() {
        return INSTANCE;
    }
}
