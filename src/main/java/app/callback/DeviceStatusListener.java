/*
 * Receives a device status change together with the Device, a DeviceStatus and the related
 * PayloadData.
 */
package app.callback;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

/**
 * 设备状态监听器。设备状态改变时回调
 *
 */
public interface DeviceStatusListener {

    void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData);
}
