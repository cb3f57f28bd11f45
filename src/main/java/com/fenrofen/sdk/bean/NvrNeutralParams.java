package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class NvrNeutralParams {
    private String channels;
    private String caps;
    private String disks;
    private String maxChannelNumber;

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getCaps() {
        return caps;
    }

    public void setCaps(String caps) {
        this.caps = caps;
    }

    public String getDisks() {
        return disks;
    }

    public void setDisks(String disks) {
        this.disks = disks;
    }

    public String getMaxChannelNumber() {
        return maxChannelNumber;
    }

    public void setMaxChannelNumber(String maxChannelNumber) {
        this.maxChannelNumber = maxChannelNumber;
    }
}
