package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;
import java.util.List;

public class SdRecordDevice {
    private Device device;
    private List<?> sdRecords;
    public Device getDevice() {
        return device;
    }
    public List<?> getSdRecords() {
        return sdRecords;
    }
}
