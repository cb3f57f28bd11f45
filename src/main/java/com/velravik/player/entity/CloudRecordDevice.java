/*
 * Pairs a device with its cloud record play infos and a start timestamp; the timestamp is written
 * only by its setter and stays 0 until then.
 */
package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;
import java.util.List;

/**
 * A device's cloud records to play, with the time the playback starts at.
 */
public class CloudRecordDevice {
    /**
     * The element type is a wildcard, so callers must cast entries back to the type they stored.
     */
    private List<?> cloudRecordPlayInfos;
    private Device device;
    private long timestamp;

    public CloudRecordDevice() {
    }

    /**
     * Neither constructor sets the timestamp; call setTimestamp to give playback a start time.
     */
    public CloudRecordDevice(Device device, List<?> cloudRecordPlayInfos) {
        this.device = device;
        this.cloudRecordPlayInfos = cloudRecordPlayInfos;
    }

    public List<?> getCloudRecordPlayInfos() {
        return cloudRecordPlayInfos;
    }
    public Device getDevice() {
        return device;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
