/*
 * Unchecked exception with no-argument, message and message-with-cause constructors, each passed
 * straight to RuntimeException.
 */
package com.velravik.sdk.exception;

public class UnInstalledException extends RuntimeException {
    public UnInstalledException() { super(); }
    public UnInstalledException(String message) { super(message); }
    public UnInstalledException(String message, Throwable cause) { super(message, cause); }
}
