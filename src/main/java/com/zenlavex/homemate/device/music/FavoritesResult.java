/*
 * Wraps one response as an error code, an error message and a FavoriteData payload, read and
 * written through plain accessors. toString quotes the message and nests the data's own string.
 */
package com.zenlavex.homemate.device.music;

import java.io.Serializable;

public class FavoritesResult implements Serializable {
    /**
     * errrCode defaults to 0 and data to null until set; nothing here checks the code against the
     * payload.
     */
    private int errrCode;
    private String errorMessage;
    private FavoriteData data;

    public FavoriteData getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrrCode() {
        return errrCode;
    }

    public void setData(FavoriteData data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrrCode(int errrCode) {
        this.errrCode = errrCode;
    }

    @Override
    public String toString() {
        return "FavoritesResult{" +
                "errrCode=" + errrCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
