package com.velravik.sdk.cloud.entity;

public class CloudIndexEntity {
    private Object audio_codec;
    private int duration;
    private byte file_level;
    private byte file_version;
    private Object video_codec;
    public void setAudio_codec(Object obj) {
        this.audio_codec = obj;
    }
    public void setDuration(int iValue) {
        this.duration = iValue;
    }
    public void setFile_level(byte bValue) {
        this.file_level = bValue;
    }
    public void setFile_version(byte bValue) {
        this.file_version = bValue;
    }
    public void setVideo_codec(Object obj) {
        this.video_codec = obj;
    }
}
