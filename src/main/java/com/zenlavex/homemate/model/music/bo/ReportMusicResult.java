package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class ReportMusicResult implements Serializable {
    private int errorCode;
    private int oauthCode;
    private String endTimeSec;
    private int status;

    public int getErrorCode() {
        return errorCode;
    }

    public int getOauthCode() {
        return oauthCode;
    }

    public String getEndTimeSec() {
        return endTimeSec;
    }

    public int getStatus() {
        return status;
    }
}
