/*
 * Receives the outcome of a firmware-version query: the new-version list on success, or the
 * non-zero result code otherwise.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;

import java.util.List;

/**
 * @Description 设备View，用于更新UI
 */
public interface DeviceManagerView {
    void showDeviceNewVersion(List<DeviceNewVersionInfo> deviceNewVersionInfos);
    void queryError(int errorCode);

}
