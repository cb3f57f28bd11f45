package com.velravik.sdk.platform.base;

/**
 * Common part of every platform reply: code 0 means success, any other value is the platform's
 * error code (msg describes it). getRelateRequestClass() names the request class whose parameters
 * PlatformApiCall checks before sending, or null for no check.
 */
public class BaseResponse {
    public int code;
    public String msg;
    public int request_id;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getRequest_id() {
        return request_id;
    }

    public Class<?> getRelateRequestClass() {
        return null;
    }
}
