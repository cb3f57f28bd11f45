/*
 * Carries only an error code and an error message from a music service reply, both read-only.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class MusicService implements Serializable {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
