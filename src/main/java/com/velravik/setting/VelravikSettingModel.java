/*
 * Model contract for the device settings screen, keyed by device id, with each query returned as
 * an RxJava Observable: a list of DevFirmwaveInfo entries, the Device record, and the
 * DeviceBaseInfo.
 */
package com.velravik.setting;

import com.velravik.base.IBaseModel;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;

import java.util.List;

import rx.Observable;

public interface VelravikSettingModel  extends IBaseModel {

    Observable<List<DevFirmwaveInfo>> getDeviceFirmwaveVersion(String deviceId);

    Observable<Device> getDevice(String deviceID);

    Observable<DeviceBaseInfo> getDeviceBaseInfo(final String deviceId) ;
}
