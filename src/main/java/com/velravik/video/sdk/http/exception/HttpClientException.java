/*
 * Client-side HttpException: every constructor passes ExceptionType.client to the parent, so
 * getType() always reports client. The ClientException constructor uses the enum's reason as the
 * message and keeps the enum for getExceptionType.
 */
package com.velravik.video.sdk.http.exception;

/**
 * A request the client could not make; ClientException says why.
 */
public class HttpClientException extends HttpException {

    public enum ClientException {
        LoginStatusError("not logged in to the platform"),
        ParamError("invalid request parameters");

        public final String reason;

        ClientException(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Null unless built from a ClientException, so callers must check getExceptionType for null.
     */
    private ClientException exceptionType;

    public HttpClientException() { super(ExceptionType.client, null); }
    public HttpClientException(String message) { super(ExceptionType.client, message); }
    public HttpClientException(String message, Throwable cause) {
        super(ExceptionType.client, message);
        // The parent has no constructor taking type, message and cause together, so the cause is
        // attached here; initCause can be called only once per throwable.
        initCause(cause);
    }

    /**
     * A null exceptionType throws NullPointerException when its reason is read.
     */
    public HttpClientException(ClientException exceptionType) {
        super(ExceptionType.client, exceptionType.reason);
        this.exceptionType = exceptionType;
    }

    public ClientException getExceptionType() {
        return exceptionType;
    }
}
