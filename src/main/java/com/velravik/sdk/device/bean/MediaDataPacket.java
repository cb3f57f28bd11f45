package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.MsgType;

public class MediaDataPacket {
    public static final int data = 0;
    public static final int devId = 0;
    public static final int type = 0;
    public MediaDataPacket() { }
    public MediaDataPacket(String p0, MsgType p1, AvData p2) { }
}
