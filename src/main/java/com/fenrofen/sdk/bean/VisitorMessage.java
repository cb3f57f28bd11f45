/*
 * Holds one visitor message as strings: a voice address, an image address, a time, the device id
 * and a message id.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class VisitorMessage {
    private String voiceUrl;

    private String imageUrl;

    /**
     * The time is stored as given; no format is enforced here.
     */
    private String time;

    /**
     * deviceId is a String here, while ServiceDevice keeps its deviceId as a long, so matching the
     * two needs a conversion.
     */
    private String deviceId;

    private String msgId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
