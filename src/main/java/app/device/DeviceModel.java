/*
 * Model interface extending IBaseModel whose three methods each take a device id and return an Rx
 * Observable: one of the Device, one of its DeviceBaseInfo and one of a DevFirmwaveInfo list.
 */
package app.device;

import com.velravik.base.IBaseModel;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;

import java.util.List;

import rx.Observable;

/**
 * 设备Model
 *
 */
public interface DeviceModel extends IBaseModel {

    Observable<Device> getDevice(String deviceId);

    Observable<DeviceBaseInfo> getDeviceBaseInfo(String deviceId);

    Observable<List<DevFirmwaveInfo>> getDeviceFirmwaveVersion(String deviceId);
}
