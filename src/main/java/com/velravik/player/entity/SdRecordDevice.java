/*
 * Pairs a device with its list of SD card recordings; the two-argument constructor stores both
 * references as given, and the empty one leaves both null.
 */
package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;
import java.util.List;

/**
 * A device's SD card recordings to play.
 */
public class SdRecordDevice {
    private Device device;
    private List<?> sdRecords;

    public SdRecordDevice() {
    }

    public SdRecordDevice(Device device, List<?> sdRecords) {
        this.device = device;
        this.sdRecords = sdRecords;
    }

    public Device getDevice() {
        return device;
    }
    public List<?> getSdRecords() {
        return sdRecords;
    }
}
