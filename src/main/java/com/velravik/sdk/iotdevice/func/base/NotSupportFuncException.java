/*
 * Unchecked exception whose constructors forward an optional message and cause to
 * RuntimeException, so callers need not declare it.
 */
package com.velravik.sdk.iotdevice.func.base;

public class NotSupportFuncException extends RuntimeException {
    public NotSupportFuncException() { super(); }
    public NotSupportFuncException(String message) { super(message); }
    public NotSupportFuncException(String message, Throwable cause) { super(message, cause); }
}
