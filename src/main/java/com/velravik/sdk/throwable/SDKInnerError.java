package com.velravik.sdk.throwable;

/**
 * The SDK could not send a request or read its reply (I/O failure, malformed request, reflection).
 */
public class SDKInnerError extends Exception {
    public SDKInnerError(String message) {
        super(message);
    }
}
