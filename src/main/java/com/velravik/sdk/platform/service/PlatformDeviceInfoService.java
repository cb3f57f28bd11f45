/*
 * One PlatformDeviceInfoService is created when the class loads, and getInstance hands it out to
 * every caller. The class holds no other state.
 */
package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import java.util.List;
import rx.Observable;

public class PlatformDeviceInfoService {
    public Observable<DeviceAddedOnlineResultV4> getDeviceAddedOnline(int requestId, List<String> list, int iValue2, int iValue3) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<DeviceBaseInfoResultV4> getDeviceBaseInfo(int requestId, List<String> list) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    private static final PlatformDeviceInfoService INSTANCE = new PlatformDeviceInfoService();
    /**
     * Returns the instance built during class loading, so repeated calls give the same object.
     */
    public static PlatformDeviceInfoService getInstance() {
        return INSTANCE;
    }
}
