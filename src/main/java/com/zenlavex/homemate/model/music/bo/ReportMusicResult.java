/*
 * Reply of a music report: an error code, a status, an oauth code and an end time held as a long,
 * with getters only.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class ReportMusicResult implements Serializable {
    private int errorCode;
    private String oauthCode;
    private long endTimeSec;
    private int status;

    public int getErrorCode() {
        return errorCode;
    }

    public String getOauthCode() {
        return oauthCode;
    }

    public long getEndTimeSec() {
        return endTimeSec;
    }

    public int getStatus() {
        return status;
    }
}
