/*
 * Holds one result made of an int error code, an error message and an int months count,
 * serializable and filled through plain setters with no checks.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/*********************
 * 音乐服务类
 */
public class MusicServiceFree implements Serializable{
    /**
     * errorMessage
     */
    public static final transient String ERRORMESSAGE = "errorMessage";
    private static final long serialVersionUID = -2958549449292878111L;

    private int errorCode;
    private int months;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getMonths() {
        return months;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    private String errorMessage;

    @Override
    public String toString() {
        // The text is labelled MusicService and shows months under the key data, so logs carry
        // those labels rather than the class and field names.
        return "MusicService{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", data=" + months +
                '}';
    }
}
