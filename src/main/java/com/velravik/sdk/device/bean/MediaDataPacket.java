/*
 * Public-field bundle that pairs one AvData frame with its device id and message type.
 */
package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.MsgType;

public class MediaDataPacket {
    public AvData data;
    public String devId;
    public MsgType type;
    public MediaDataPacket() { }
    public MediaDataPacket(String devId, MsgType type, AvData data) { this.devId = devId; this.type = type; this.data = data; }
}
