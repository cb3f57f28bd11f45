/*
 * Serializable bean for one voice message, holding a voice URL, an id and a name, each a string
 * reached through plain accessors.
 */
package com.fenrofen.sdk.bean;

import java.io.Serializable;

public class VoiceMailInfo implements Serializable {

    private String voiceUrl;
    private String voiceId;
    private String voiceName;

    public String getVoiceId() {
        return voiceId;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    @Override
    public String toString() {
        // Prints all three fields; a null value shows as the text null inside the quotes.
        return "VoiceMailInfo{" +
                "voiceUrl='" + voiceUrl + '\'' +
                ", voiceId='" + voiceId + '\'' +
                ", voiceName='" + voiceName + '\'' +
                '}';
    }
}
