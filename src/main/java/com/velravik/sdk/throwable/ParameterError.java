package com.velravik.sdk.throwable;

/**
 * A request failed its own parameter check (BaseRequest.verifyParameters) and was not sent.
 */
public class ParameterError extends Exception {
    public ParameterError() {
        super("request parameters are invalid");
    }
}
