/*
 * Holds one custom channel entry for a device on top of BaseBo: its own id, the device id, an int
 * channel number, a display name, an int sequence and a separate stbChannelId string. Fields are
 * stored and returned unchanged, so unset ints read 0.
 */
package com.zenlavex.homemate.bo;

public class CustomChannel extends BaseBo {
    /**
     * sequence is a plain int with no range or uniqueness enforced here.
     */
    private int sequence;
    private String deviceId;
    private int channel;
    private String customChannelId;
    private String channelName;
    private String stbChannelId;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getCustomChannelId() {
        return customChannelId;
    }

    public void setCustomChannelId(String customChannelId) {
        this.customChannelId = customChannelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getStbChannelId() {
        return stbChannelId;
    }

    public void setStbChannelId(String stbChannelId) {
        this.stbChannelId = stbChannelId;
    }
}
