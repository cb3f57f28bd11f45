/*
 * Fetches alarm settings for one channel of a device through the Velravik device SDK. It first
 * resolves the uid in the platform device cache so the command can be addressed with that device's
 * command info.
 */
package com.zenlavex.homemate.device.velravik.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.request.GetAlarmRequest;
import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import app.device.AlarmDeviceService;
import rx.Observable;

public class VelravikAlarmRepository implements AlarmDeviceService {

    @Override
    public Observable<GetAlarmResponse> getAlarm2(String uid, final int ch_no) {
        // A uid missing from the cache gives an error Observable rather than a thrown exception,
        // so the failure reaches the subscriber's onError.
        final Device device = getCachedDevice(uid);
        if (null == device) {
            return Observable.error(new IllegalStateException("Device not found in cache: " + uid));
        }
        GetAlarmRequest request = new GetAlarmRequest();
        request.setCh_no(ch_no);
        return Velravik.get().getDeviceSdk().command().getAlarm(device.getCmdDeviceInfo(), request);
    }

    @Override
    public Device getCachedDevice(String uid) {
        // Reads the platform cache, com.velravik.sdk.platform.cache.DeviceCache.
        return DeviceCache.getInstance().getDevice(uid);
    }
}
