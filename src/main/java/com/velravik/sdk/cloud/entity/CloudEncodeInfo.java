/*
 * Mutable holder pairing a device ID with integer audio and video codec values, as kept per device
 * in the cloud encode cache. Unset codecs read as zero and the ID as null.
 */
package com.velravik.sdk.cloud.entity;

public class CloudEncodeInfo {
    private int mAudioCodec;
    private String mDevId;
    private int mVideoCodec;

    public int getAudioCodec() {
        return this.mAudioCodec;
    }

    public String getDevId() {
        return this.mDevId;
    }

    public int getVideoCodec() {
        return this.mVideoCodec;
    }

    public void setAudioCodec(int audioCodec) {
        this.mAudioCodec = audioCodec;
    }

    public void setDevId(String devId) {
        this.mDevId = devId;
    }

    public void setVideoCodec(int videoCodec) {
        this.mVideoCodec = videoCodec;
    }
}
