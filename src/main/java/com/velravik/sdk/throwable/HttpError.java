package com.velravik.sdk.throwable;

public class HttpError extends RuntimeException {
    public HttpError() { super(); }
    public HttpError(String message) { super(message); }
    public HttpError(String message, Throwable cause) { super(message, cause); }
}
