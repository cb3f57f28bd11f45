package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * A device played as the list of its channels, one window each.
 */
public class ChannelDevice {
    private Device device;
    private List<Channel> channels;

    public ChannelDevice() {
    }

    public ChannelDevice(Device device, List<Channel> channels) {
        this.device = device;
        this.channels = channels;
    }

    /** A device played on the given channel numbers. */
    public ChannelDevice(Device device, int[] channels) {
        this(device, makeChannelList(null, channels));
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public Device getDevice() {
        return device;
    }

    /** One Channel per channel number, in the given order. */
    public static List<Channel> makeChannelList(List list, int[] ints) {
        List<Channel> channels = new ArrayList<>();
        if (ints != null) {
            for (int channel : ints) {
                channels.add(new Channel(channel));
            }
        }
        return channels;
    }
}
