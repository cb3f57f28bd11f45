/*
 * Wraps a list of MusicStatus entries with an error code and message. Only the list has a setter,
 * so a caller can replace it. It is null until filled in.
 */
package com.zenlavex.homemate.model.music.bo;

import java.util.List;

import java.io.Serializable;

public class MusicServiceStatus implements Serializable {
    private List<MusicStatus> data;
    private int errorCode;
    private String errorMessage;

    public List<MusicStatus> getData() {
        return data;
    }

    public void setData(List<MusicStatus> data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
