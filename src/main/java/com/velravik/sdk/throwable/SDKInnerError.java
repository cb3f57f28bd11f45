package com.velravik.sdk.throwable;

public class SDKInnerError extends RuntimeException {
    public SDKInnerError() { super(); }
    public SDKInnerError(String message) { super(message); }
    public SDKInnerError(String message, Throwable cause) { super(message, cause); }
}
