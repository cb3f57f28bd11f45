package com.velravik.video.sdk.http.exception;

public class HttpException extends RuntimeException {
    public HttpException() { super(); }
    public HttpException(String message) { super(message); }
    public HttpException(String message, Throwable cause) { super(message, cause); }
}
