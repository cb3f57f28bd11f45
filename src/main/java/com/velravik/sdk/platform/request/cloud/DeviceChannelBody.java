package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.entity.cloud.DeviceChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * One device channel as the cloud requests send it.
 */
public class DeviceChannelBody {
    public String device_id;
    public int chan_no;

    /** A null list gives an empty one. */
    public static List<DeviceChannelBody> of(List<DeviceChannel> deviceChannels) {
        List<DeviceChannelBody> list = new ArrayList<>();
        if (deviceChannels != null) {
            for (DeviceChannel channel : deviceChannels) {
                DeviceChannelBody body = new DeviceChannelBody();
                body.device_id = channel.getDeviceId();
                body.chan_no = channel.getChannel();
                list.add(body);
            }
        }
        return list;
    }
}
