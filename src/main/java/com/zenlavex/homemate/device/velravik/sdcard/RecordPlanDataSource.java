/*
 * Resolves devices from the SDK's DeviceCache and fetches a channel's record plan through the SDK
 * command API.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.request.GetRecordPlanRequest;
import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Observable;

public class RecordPlanDataSource implements RecordPlanSource {

    @Override
    public Observable<GetRecordPlanResponse> getRecordPlan2(String deviceId, int channel) {
        Device device = getDevice(deviceId);
        // An unknown device becomes an error Observable, so the failure reaches the subscriber's
        // onError instead of being thrown here.
        if (device == null) {
            return Observable.error(new IllegalArgumentException("Device not found: " + deviceId));
        }
        GetRecordPlanRequest request = new GetRecordPlanRequest();
        // Only the channel number is set on the request, and the device is passed separately as
        // its command info.
        request.setCh_no(channel);
        return Velravik.get().getDeviceSdk().command().getRecordPlan(device.getCmdDeviceInfo(), request);
    }

    @Override
    public Device getDevice(String deviceId) {
        return DeviceCache.getInstance().getDevice(deviceId);
    }
}
