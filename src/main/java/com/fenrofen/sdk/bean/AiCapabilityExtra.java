/*
 * Holds four text values, each with a getter and setter that store and return it unchanged;
 * nothing here parses or checks them.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class AiCapabilityExtra {
    /**
     * All four stay null when their key is absent. A JSON number or boolean under one of these
     * keys is kept as its text, so true becomes "true" and callers compare strings.
     */
    private String aiDescAccuracy;
    private String aiSearchAccuracy;
    private String spiritEyeAvailable;
    private String spiritEyeSourceSupport;

    public String getAiDescAccuracy() {
        return aiDescAccuracy;
    }

    /**
     * Stores the value as given, null included.
     */
    public void setAiDescAccuracy(String aiDescAccuracy) {
        this.aiDescAccuracy = aiDescAccuracy;
    }

    public String getAiSearchAccuracy() {
        return aiSearchAccuracy;
    }

    public void setAiSearchAccuracy(String aiSearchAccuracy) {
        this.aiSearchAccuracy = aiSearchAccuracy;
    }

    public String getSpiritEyeAvailable() {
        return spiritEyeAvailable;
    }

    public void setSpiritEyeAvailable(String spiritEyeAvailable) {
        this.spiritEyeAvailable = spiritEyeAvailable;
    }

    public String getSpiritEyeSourceSupport() {
        return spiritEyeSourceSupport;
    }

    public void setSpiritEyeSourceSupport(String spiritEyeSourceSupport) {
        this.spiritEyeSourceSupport = spiritEyeSourceSupport;
    }
}
