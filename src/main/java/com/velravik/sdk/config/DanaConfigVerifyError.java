/*
 * Unchecked exception, so throwers need no throws clause; each constructor passes its message and
 * cause on to RuntimeException.
 */
package com.velravik.sdk.config;

public class DanaConfigVerifyError extends RuntimeException {
    public DanaConfigVerifyError() { super(); }
    public DanaConfigVerifyError(String message) { super(message); }
    public DanaConfigVerifyError(String message, Throwable cause) { super(message, cause); }
}
