package com.velravik.sdk.device.service;

/**
 * Answer of a device command. code 0 means the device carried the command out; any other value is
 * the device's or the SDK's error code. A failed answer is also what the command observables emit as
 * their error, so it is a Throwable.
 */
public class BaseCmdResponse extends RuntimeException {
    public int code;
    protected String errorMsg;

    public BaseCmdResponse() {
    }

    public BaseCmdResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + (errorMsg == null ? "" : ", errorMsg='" + errorMsg + "'") + "}";
    }
}
