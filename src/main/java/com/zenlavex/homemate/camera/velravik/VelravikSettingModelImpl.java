/*
 * Implements VelravikSettingModel by wrapping Velravik SDK lookups in RxJava Observables for one
 * device at a time. It returns the cached Device, the first base-info record that the platform
 * returns for the id, and the firmware check result. Single ids are wrapped in one-element lists
 * because the SDK calls take lists.
 */
package com.zenlavex.homemate.camera.velravik;

import com.velravik.cache.DeviceCache;
import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import com.velravik.setting.VelravikSettingModel;
import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Exposes Velravik SDK lookups as Observables for the setting screens.
 */
public class VelravikSettingModelImpl implements VelravikSettingModel {
    @Override
    public Observable<Device> getDevice(String device_id) {
        // The cache is read when getDevice is called, not on subscription, so subscribers see the
        // value from that moment.
        return Observable.just(DeviceCache.getInstance().getDevice(device_id));
    }

    @Override
    public Observable<DeviceBaseInfo> getDeviceBaseInfo(String device_id) {
        // The platform service takes a list of ids, so the single id is wrapped in a one-element
        // list.
        List<String> deviceId = new ArrayList<>();
        deviceId.add(device_id);
        // 729: combined device attribute flags requested from the platform
        return Velravik.get().getPlatformDeviceInfoService().getDeviceBaseInfo(729, deviceId).flatMap(new Func1<DeviceBaseInfoResultV4, Observable<DeviceBaseInfo>>() {
            @Override
            public Observable<DeviceBaseInfo> call(DeviceBaseInfoResultV4 result) {
                List<DeviceBaseInfo> deviceBaseInfos = result.getDeviceBaseInfoList();
                // Only the first record is used; a null or empty list becomes onError, so
                // subscribers get a failure instead of a stream that completes with no item.
                if (deviceBaseInfos != null && !deviceBaseInfos.isEmpty()) {
                    DeviceBaseInfo deviceBaseInfo = deviceBaseInfos.get(0);
                    return Observable.just(deviceBaseInfo);
                } else {
                    return Observable.error(new Throwable("get device base info fail"));
                }
            }
        });
    }

    @Override
    public Observable<List<DevFirmwaveInfo>> getDeviceFirmwaveVersion(String deviceId) {
        // The id is wrapped in a one-element list for the checker.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // The account name is read from UserCache at call time, so a user must already be cached;
        // the upgrade type is looked up per device id.
        return FirmwaveChecker.checkFirmwave(ViHomeApplication.getContext(),
                UserCache.getCache().getUser().getAccountName(),
                deviceIds,
                UpgradeTypeUtil.getUpgradeType(deviceId));
    }

}
