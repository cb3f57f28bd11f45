package com.velravik.player.content;

import java.util.Arrays;

/**
 * Identifies what a player screen shows: a device's live video (DeviceId), one or several NVR/DVR
 * channels (ChannelNumber, MultiChannelNumber), a cloud record (CloudId), an SD card record (SdId) or a
 * local recording (LocalRecordId). Two ids are equal when they are of the same kind with equal values,
 * so they can key the per-screen state maps.
 */
public abstract class UniqueId {
    private final Object uniqueId;

    protected UniqueId(Object uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Object getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return Arrays.deepEquals(new Object[]{uniqueId}, new Object[]{((UniqueId) o).uniqueId});
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + Arrays.deepHashCode(new Object[]{uniqueId});
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + Arrays.deepToString(new Object[]{uniqueId}) + ")";
    }

    public static class DeviceId extends UniqueId {
        public DeviceId(String deviceId) {
            super(deviceId);
        }
    }

    /** Channel numbers of an NVR/DVR shown in one screen. */
    public static class ChannelNumber extends UniqueId {
        public ChannelNumber(int[] channels) {
            super(channels);
        }
    }

    /** Channel matrix (rows of channel numbers) of a split NVR/DVR picture. */
    public static class MultiChannelNumber extends UniqueId {
        public MultiChannelNumber(int[][] channels) {
            super(channels);
        }
    }

    public static class CloudId extends UniqueId {
        public CloudId(String cloudId) {
            super(cloudId);
        }
    }

    public static class SdId extends UniqueId {
        public SdId(String sdId) {
            super(sdId);
        }
    }

    public static class LocalRecordId extends UniqueId {
        public LocalRecordId(String localId) {
            super(localId);
        }
    }
}
