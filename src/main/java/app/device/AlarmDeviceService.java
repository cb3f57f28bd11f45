/*
 * Looks up a cached Device by id and returns an Rx Observable of the alarm response for one device
 * channel.
 */
package app.device;

import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Observable;

/**
 * 设备相关服务
 */
public interface AlarmDeviceService {

    Device getCachedDevice(String deviceId);

    Observable<GetAlarmResponse> getAlarm2(String deviceId, int channelId);
}
