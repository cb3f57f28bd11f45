/*
 * Write-only record of a cloud index: its setters store the duration, the byte file level and
 * version, and untyped audio and video codec objects; it declares no getters.
 */
package com.velravik.sdk.cloud.entity;

public class CloudIndexEntity {
    private Object audio_codec;
    private int duration;
    private byte file_level;
    private byte file_version;
    private Object video_codec;
    public void setAudio_codec(Object audioCodec) {
        this.audio_codec = audioCodec;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public void setFile_level(byte fileLevel) {
        this.file_level = fileLevel;
    }
    public void setFile_version(byte fileVersion) {
        this.file_version = fileVersion;
    }
    public void setVideo_codec(Object videoCodec) {
        this.video_codec = videoCodec;
    }
}
