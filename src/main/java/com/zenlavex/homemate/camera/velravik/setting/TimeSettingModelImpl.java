/*
 * Builds deferred Observables that read or set a camera's clock and time zone through the device
 * SDK's commands on channel 1. The device lookup goes through PowerFreqModelImpl.findDevice at
 * subscribe time, so a missing device becomes an error emission. Responses are passed on unmapped,
 * and the presenter reads the time and zone from them.
 */
package com.zenlavex.homemate.camera.velravik.setting;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetTimeRequest;
import com.velravik.sdk.device.service.request.SetTimeRequest;
import com.velravik.sdk.device.service.response.GetTimeResponse;

import rx.Observable;

/**
 * Talks to the camera (channel 1) through the device SDK's commands.
 */
public class TimeSettingModelImpl {
    private static final int CHANNEL_NO = 1;

    public Observable<GetTimeResponse> getTime(final String deviceId) {
        return Observable.defer(() -> {
            GetTimeRequest request = new GetTimeRequest();
            request.setCh_no(CHANNEL_NO);
            return Velravik.get().getDeviceSdk().command().getTime(
                    PowerFreqModelImpl.findDevice(deviceId).getCmdDeviceInfo(), request);
        });
    }

    public Observable<BaseCmdResponse> setTime(final String deviceId, final long time, final String timeZone) {
        return Observable.defer(() -> {
            SetTimeRequest request = new SetTimeRequest();
            request.setCh_no(CHANNEL_NO);
            // The time is sent as given, with no unit conversion.
            request.setNow_time(time);
            request.setTime_zone(timeZone);
            return Velravik.get().getDeviceSdk().command().setTime(
                    PowerFreqModelImpl.findDevice(deviceId).getCmdDeviceInfo(), request);
        });
    }
}
