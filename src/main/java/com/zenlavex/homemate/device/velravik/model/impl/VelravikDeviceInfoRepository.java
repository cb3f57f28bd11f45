/*
 * Serves device data for the app's device model from three sources: the SDK device cache, the
 * platform device-info service and the firmware checker. Base info replies are cut down to their
 * first entry, so a caller gets either one DeviceBaseInfo or an error, never a list.
 */
package com.zenlavex.homemate.device.velravik.model.impl;

import com.velravik.cache.DeviceCache;
import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceModel;
import rx.Observable;
import rx.functions.Func1;

/**
 * Device model backed by the Velravik SDK caches and platform services. Each device query is sent as
 * a one-element id list.
 */
public class VelravikDeviceInfoRepository implements DeviceModel {

    public VelravikDeviceInfoRepository() {

    }

    @Override
    public Observable<Device> getDevice(String deviceId) {
        // The cache lookup runs when this method is called, not when the Observable is subscribed.
        // This cache is com.velravik.cache.DeviceCache, not the platform cache used by
        // VelravikAlarmRepository.
        return Observable.just(DeviceCache.getInstance().getDevice(deviceId));
    }

    @Override
    public Observable<DeviceBaseInfo> getDeviceBaseInfo(String deviceId) {
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        return Velravik.get().getPlatformDeviceInfoService().getDeviceBaseInfo(
                729, deviceIds)
                .flatMap(new Func1<DeviceBaseInfoResultV4, Observable<DeviceBaseInfo>>() {
                    @Override
                    public Observable<DeviceBaseInfo> call(DeviceBaseInfoResultV4 deviceBaseInfoResultV4) {
                        // Only the first entry is passed on; a reply with two infos emits just the
                        // first. A null or empty list becomes an error Observable carrying a plain
                        // Throwable, so subscribers get onError instead of a null item.
                        List<DeviceBaseInfo> infos = deviceBaseInfoResultV4.getDeviceBaseInfoList();
                        if (infos != null && !infos.isEmpty()) {
                            return Observable.just(infos.get(0));
                        } else {
                            return Observable.error(new Throwable("get device base info fail"));
                        }
                    }
                });
    }

    /**
     * 检测设备固件版本
     */
    @Override
    public Observable<List<DevFirmwaveInfo>> getDeviceFirmwaveVersion(String deviceId) {
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // The account name is read from the current user in UserCache when this method is called,
        // not on subscribe. The upgrade type comes from the same device id that is wrapped in the
        // list.
        return FirmwaveChecker.checkFirmwave(ViHomeApplication.getAppContext(), UserCache.getCache().getUser()
                        .getAccountName(), deviceIds, UpgradeTypeUtil.getUpgradeType(deviceId));
    }

}
