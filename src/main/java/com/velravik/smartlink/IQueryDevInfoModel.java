/*
 * Model contract fetching DeviceInfoEntity details for one entity or a list, each as an RxJava
 * Observable.
 */
package com.velravik.smartlink;

import com.velravik.base.IBaseModel;
import com.velravik.entity.DeviceInfoEntity;

import java.util.List;

import rx.Observable;

public interface IQueryDevInfoModel extends IBaseModel {
    Observable<DeviceInfoEntity> obtainDeviceInfo(DeviceInfoEntity deviceInfoEntity);

    Observable<List<DeviceInfoEntity>> obtainDeviceInfos(List<DeviceInfoEntity> deviceInfoEntity);
}
