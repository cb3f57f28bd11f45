/*
 * Model contract returning one device's added and online info as an RxJava Observable.
 */
package com.velravik.smartlink;

import com.velravik.base.IBaseModel;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;

import rx.Observable;

public interface ICheckDevStatusModel extends IBaseModel {

    Observable<DeviceAddedOnlineInfoV4> checkDeviceState(String devId);
}
