package com.velravik.sdk.throwable;

public class ParameterError extends RuntimeException {
    public ParameterError() { super(); }
    public ParameterError(String message) { super(message); }
    public ParameterError(String message, Throwable cause) { super(message, cause); }
}
