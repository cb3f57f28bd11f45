package com.velravik.player.entity;

import com.velravik.sdk.iotdevice.func.base.BaseFunc;
import com.velravik.sdk.iotdevice.func.constraint.IotDeviceConstraint;
import com.velravik.sdk.platform.constant.iotdevice.SupportControlCmd;
import java.util.HashMap;
import java.util.List;

public class ChannelDevice {
    private List<Channel> channels;
    private HashMap<Class<? extends BaseFunc>,HashMap<SupportControlCmd,IotDeviceConstraint>> device;
    public List<Channel> getChannels() {
        return channels;
    }
    public HashMap<Class<? extends BaseFunc>,HashMap<SupportControlCmd,IotDeviceConstraint>> getDevice() {
        return device;
    }
    public static List<Channel> makeChannelList(List list, int[] ints) {
        return null;
    }
}
