/*
 * Reply of the free-service activation: an error code, an end time held as a long, and an oauth
 * code, all read-only.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class MusicServiceActivite implements Serializable {
    private int errorCode;
    private long endTimeSec;
    private String oauthCode;

    public int getErrorCode() {
        return errorCode;
    }

    public long getEndTimeSec() {
        return endTimeSec;
    }

    public String getOauthCode() {
        return oauthCode;
    }
}
