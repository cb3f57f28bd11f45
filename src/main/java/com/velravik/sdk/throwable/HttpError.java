package com.velravik.sdk.throwable;

/**
 * The platform's HTTP reply was not 2xx.
 */
public class HttpError extends Exception {
    private final int httpCode;

    public HttpError(int httpCode, String message) {
        super("http " + httpCode + " " + message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
