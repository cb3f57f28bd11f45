package com.velravik.device;

import com.velravik.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.service.PlatformDeviceService;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class GetDeviceModel {
    /**
     * The account's Velravik devices, as the platform lists them (the first page of up to 100): the
     * SDK's DeviceCache is filled with them, and each is copied into the app's DeviceCache too.
     */
    public Observable<List<Device>> getDevices() {
        return PlatformDeviceService.getInstance().getUserDeviceList(1, 100)
                .doOnNext(new Action1<List<Device>>() {
                    @Override
                    public void call(List<Device> devices) {
                        for (Device device : devices) {
                            DeviceCache.getInstance().updateDevice(device);
                        }
                    }
                });
    }
}
