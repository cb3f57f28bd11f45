/*
 * Holds a list of DeviceAddedOnlineInfoV4 entries, exposed through a single getter that returns
 * the stored list.
 */
package com.velravik.sdk.platform.result.deviceinfo.v4;

import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import java.util.List;

public class DeviceAddedOnlineResultV4 {
    private List<DeviceAddedOnlineInfoV4> deviceAddedOnlineInfoList;
    public List<DeviceAddedOnlineInfoV4> getDeviceAddedOnlineInfoList() {
        return deviceAddedOnlineInfoList;
    }
}
