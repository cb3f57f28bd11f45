/*
 * Model contract for adding a device with a password and for checking a device's added and online
 * state, both as RxJava Observables.
 */
package com.velravik.smartlink;

import com.velravik.base.IBaseModel;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceAddResult;

import rx.Observable;

public interface AddDeviceModel extends IBaseModel {

    Observable<UserDeviceAddResult> addDevice(String passw, String devId);

    Observable<DeviceAddedOnlineInfoV4> checkDeviceState(String devId);
}
