package com.velravik.sdk.device.constant;

public class MsgType {
    public int audio_stream;
    public int video_stream;
}
