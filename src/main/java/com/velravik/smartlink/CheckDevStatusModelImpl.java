/*
 * Queries the platform for one device's added and online state and emits only the first
 * DeviceAddedOnlineInfoV4 from the result list. No scheduler is set here.
 */
package com.velravik.smartlink;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;

import java.util.Arrays;

import rx.Observable;
import rx.functions.Func1;

public class CheckDevStatusModelImpl implements ICheckDevStatusModel {
    @Override
    public Observable<DeviceAddedOnlineInfoV4> checkDeviceState(String devId) {

        // The single id is wrapped in a one-element list because the service call takes a list of
        // ids.
        return Velravik.get().getPlatformDeviceInfoService().getDeviceAddedOnline(1,
                Arrays.asList(devId), 1, 0xffff)
                .map(new Func1<DeviceAddedOnlineResultV4, DeviceAddedOnlineInfoV4>() {
                    @Override
                    public DeviceAddedOnlineInfoV4 call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4) {
                        // An empty info list makes get(0) throw IndexOutOfBoundsException.
                        // RxJava's map delivers this to the subscriber as onError.
                        return deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList().get(0);
                    }
                });
    }
}
