package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.MsgType;

public class MediaDataPacket {
    public int data;
    public int devId;
    public int type;
    public MediaDataPacket() { }
    public MediaDataPacket(String p0, MsgType p1, AvData p2) { }
}
