package com.zenlavex.homemate.model.voice;

import java.io.Serializable;

/**
 * Answer to a voice command: the status (0 success, otherwise the error code) and, when the
 * server understood the speech, the text it heard and its reply.
 */
public class VoiceControlResult implements Serializable {
    private int status;
    private String text;
    private String answer;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public String getAnswer() {
        return answer;
    }
}
