package com.velravik.device;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class GetDeviceModel {
    /**
     * The account's Velravik devices. The device server is not reachable in this build, so these
     * are the devices the SDK holds in its cache.
     */
    public Observable<List<Device>> getDevices() {
        return Observable.just((List<Device>) new ArrayList<>(DeviceCache.getInstance().getAllDevices()));
    }
}
