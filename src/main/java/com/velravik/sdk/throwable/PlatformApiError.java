package com.velravik.sdk.throwable;

public class PlatformApiError extends RuntimeException {
    private Object platformErrorCode;
    public PlatformApiError() { super(); }
    public PlatformApiError(String message) { super(message); }
    public PlatformApiError(String message, Throwable cause) { super(message, cause); }
    public Object getPlatformErrorCode() {
        return platformErrorCode;
    }
}
