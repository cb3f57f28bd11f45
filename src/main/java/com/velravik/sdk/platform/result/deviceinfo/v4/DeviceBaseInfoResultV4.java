package com.velravik.sdk.platform.result.deviceinfo.v4;

import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import java.util.List;

public class DeviceBaseInfoResultV4 {
    private List<DeviceAddedOnlineInfoV4> deviceBaseInfoList;
    public List<DeviceAddedOnlineInfoV4> getDeviceBaseInfoList() {
        return deviceBaseInfoList;
    }
}
