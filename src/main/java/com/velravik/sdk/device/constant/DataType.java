package com.velravik.sdk.device.constant;

/**
 * Whether a frame carries video or audio.
 */
public enum DataType {
    VIDEO_DATA,
    AUDIO_DATA
}
