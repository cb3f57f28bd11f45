package com.zenlavex.homemate.camera.velravik;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceAddResult;
import com.velravik.smartlink.AddDeviceModel;
import com.velravik.smartlink.CheckDevStatusModelImpl;

import rx.Observable;

/**
 * Adds a device to the user's Velravik account under an alias, and checks its added/online state
 * the same way CheckDevStatusModelImpl does.
 */
public class AddDeviceModelImpl implements AddDeviceModel {

    private final CheckDevStatusModelImpl statusModel = new CheckDevStatusModelImpl();

    /**
     * The presenter passes the device id first and the alias second.
     */
    @Override
    public Observable<UserDeviceAddResult> addDevice(String deviceId, String alias) {
        return Velravik.get().getDeviceInfoService().addDevice(1, deviceId, alias);
    }

    @Override
    public Observable<DeviceAddedOnlineInfoV4> checkDeviceState(String devId) {
        return statusModel.checkDeviceState(devId);
    }
}
