/*
 * Holds the parameters of one NVR: its channels, its capability strings and its disks as lists,
 * plus a channel count. The getters hand back the stored lists themselves, so a change made
 * through a returned list shows in this object.
 */
package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class NvrNeutralParams implements java.io.Serializable {
    /**
     * No empty list is created here, so each list is null until it is set and callers must check
     * before iterating.
     */
    private List<NvrNeutralChannel> channels;
    private List<String> caps;
    private List<NvrNeutralDisk> disks;
    /**
     * An int, so it reads 0 when never set, the same as a real count of zero.
     */
    private int maxChannelNumber;

    public List<NvrNeutralChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<NvrNeutralChannel> channels) {
        this.channels = channels;
    }

    public List<String> getCaps() {
        return caps;
    }

    public void setCaps(List<String> caps) {
        this.caps = caps;
    }

    public List<NvrNeutralDisk> getDisks() {
        return disks;
    }

    public void setDisks(List<NvrNeutralDisk> disks) {
        this.disks = disks;
    }

    public int getMaxChannelNumber() {
        return maxChannelNumber;
    }

    public void setMaxChannelNumber(int maxChannelNumber) {
        this.maxChannelNumber = maxChannelNumber;
    }
}
