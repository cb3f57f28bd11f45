/*
 * Receives a version query's outcome: records when the result is 0, otherwise the nonzero result
 * code.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;

import java.util.List;

public interface VersionQueryCallback {

    void onVersionsReceived(List<DeviceNewVersionInfo> deviceNewVersionInfos);

    void onQueryFailed(int errorCode);
}
