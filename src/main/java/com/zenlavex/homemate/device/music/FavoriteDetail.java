package com.zenlavex.homemate.device.music;

import com.zenlavex.homemate.model.music.bo.Favorite;

import java.io.Serializable;

/**
 * Outcome for one song of a batch favourite request: the error code (0 = done, 606 = it was
 * already a favourite) and the favourite record.
 */
public class FavoriteDetail implements Serializable {
    private int errorCode;
    private String errorMessage;
    private Favorite data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Favorite getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FavoriteDetail{errorCode=" + errorCode + ", data=" + data + '}';
    }
}
