package com.velravik.video.sdk.http.exception;

/**
 * A failed platform request; its type says whether the client, the network or the server failed.
 */
public class HttpException extends RuntimeException {

    public enum ExceptionType {
        client, network, server
    }

    private ExceptionType type = ExceptionType.network;

    public HttpException() { super(); }
    public HttpException(String message) { super(message); }
    public HttpException(String message, Throwable cause) { super(message, cause); }

    public HttpException(ExceptionType type, String message) {
        super(message);
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}
