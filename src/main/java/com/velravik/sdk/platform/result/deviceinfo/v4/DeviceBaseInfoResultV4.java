/*
 * Holds a list of DeviceBaseInfo entries, exposed through a single getter.
 */
package com.velravik.sdk.platform.result.deviceinfo.v4;

import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import java.util.List;

public class DeviceBaseInfoResultV4 {
    private List<DeviceBaseInfo> deviceBaseInfoList;
    public List<DeviceBaseInfo> getDeviceBaseInfoList() {
        return deviceBaseInfoList;
    }
}
