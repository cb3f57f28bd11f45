package com.velravik.sdk.device.constant;

public class MsgType {
    public static final int audio_stream = 0;
    public static final int video_stream = 0;
}
