package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.MsgType;

public class MediaDataPacket {
    public AvData data;
    public String devId;
    public MsgType type;
    public MediaDataPacket() { }
    public MediaDataPacket(String p0, MsgType p1, AvData p2) { devId = p0; type = p1; data = p2; }
}
