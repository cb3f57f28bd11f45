/*
 * Holds one row of the voice list as built for the adapter: the row type, its text and, for device
 * rows, the Device. It also carries the command status, dialog type and channel name, which are
 * set through setters.
 */
package com.zenlavex.homemate.voice;

import com.zenlavex.homemate.bo.Device;

/**
 * One row of the voice list: a text bubble (voice types 0 and 1, no device) or a device row of a
 * VoiceContent (VoiceAdapter row types, or 3 for the merged other devices).
 */
public class VoiceData {
    private int voiceType;
    private String voiceText;
    private Device device;
    private int status;
    private int dialogType;
    private String channelName;

    /**
     * Type, text and device are fixed here. Status, dialogType and channelName stay 0, 0 and null
     * until their setters are called.
     */
    public VoiceData(int voiceType, String voiceText, Device device) {
        this.voiceType = voiceType;
        this.voiceText = voiceText;
        this.device = device;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public Device getDevice() {
        return device;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String toString() {
        // The device is printed through its own toString, and null fields print as "null".
        return "VoiceData{" +
                "voiceType=" + voiceType +
                ", voiceText='" + voiceText + '\'' +
                ", device=" + device +
                ", status=" + status +
                ", dialogType=" + dialogType +
                ", channelName='" + channelName + '\'' +
                '}';
    }
}
