package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;
import java.util.List;

public class CloudRecordDevice {
    private List<?> cloudRecordPlayInfos;
    private Device device;
    public List<?> getCloudRecordPlayInfos() {
        return cloudRecordPlayInfos;
    }
    public Device getDevice() {
        return device;
    }
}
