package com.velravik.sdk.device.constant;

/**
 * Kind of a media message from a device.
 */
public enum MsgType {
    video_stream,
    audio_stream
}
