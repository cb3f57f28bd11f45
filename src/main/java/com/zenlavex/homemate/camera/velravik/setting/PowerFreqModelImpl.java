/*
 * Builds Observables that read or set a camera's mains power frequency through the device SDK's
 * commands on channel 1. Each call is deferred, so the device lookup and the request are built
 * only on subscribe, on whatever thread the subscriber chooses. An exception thrown inside defer
 * or map reaches the subscriber as an error. A read maps the device's raw value to a
 * PowerFrequency, and a set echoes the requested value once the command answers.
 */
package com.zenlavex.homemate.camera.velravik.setting;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetPowerFreqRequest;
import com.velravik.sdk.device.service.request.SetPowerFreqRequest;
import com.velravik.sdk.device.service.response.GetPowerFreqResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Observable;
import rx.functions.Func1;

/**
 * Talks to the camera (channel 1) through the device SDK's commands. A device missing from the
 * SDK's device cache gives an error.
 */
public class PowerFreqModelImpl {
    private static final int CHANNEL_NO = 1;

    /**
     * Also used by TimeSettingModelImpl; it throws instead of returning null, so inside defer a
     * device missing from the cache becomes an error emission.
     */
    static Device findDevice(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        if (device == null) {
            throw new IllegalStateException("device not found: " + deviceId);
        }
        return device;
    }

    public Observable<PowerFrequency> getPowerFreq(final String deviceId) {
        // Deferred so that building the request and calling findDevice happen at subscribe time,
        // on the presenter's io thread, and not when this method is called.
        return Observable.defer(() -> {
            GetPowerFreqRequest request = new GetPowerFreqRequest();
            request.setCh_no(CHANNEL_NO);
            return Velravik.get().getDeviceSdk().command().getPowerFreq(findDevice(deviceId).getCmdDeviceInfo(), request);
        }).map(new Func1<GetPowerFreqResponse, PowerFrequency>() {
            @Override
            public PowerFrequency call(GetPowerFreqResponse response) {
                PowerFrequency frequency = PowerFrequency.getPowerFrequency(response.getPower_freq());
                // A raw value the enum lookup doesn't match fails the stream, so the result never
                // gets a null frequency.
                if (frequency == null) {
                    throw new IllegalStateException("unknown power frequency " + response.getPower_freq());
                }
                return frequency;
            }
        });
    }

    public Observable<PowerFrequency> setPowerFreq(final String deviceId, final PowerFrequency powerFrequency) {
        return Observable.defer(() -> {
            SetPowerFreqRequest request = new SetPowerFreqRequest();
            request.setCh_no(CHANNEL_NO);
            request.setPower_freq(powerFrequency.intVal());
            return Velravik.get().getDeviceSdk().command().setPowerFreq(findDevice(deviceId).getCmdDeviceInfo(), request);
        }).map(new Func1<BaseCmdResponse, PowerFrequency>() {
            @Override
            public PowerFrequency call(BaseCmdResponse response) {
                // The set answer carries no frequency, so the value that was sent is passed on as
                // the one now in force.
                return powerFrequency;
            }
        });
    }
}
