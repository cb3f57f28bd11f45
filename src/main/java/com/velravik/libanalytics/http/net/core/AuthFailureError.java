/*
 * Unchecked error for an authentication failure, built with no message, with a message, or with a
 * message and a cause.
 */
package com.velravik.libanalytics.http.net.core;

public class AuthFailureError extends RuntimeException {
    public AuthFailureError() { super(); }
    public AuthFailureError(String message) { super(message); }
    public AuthFailureError(String message, Throwable cause) { super(message, cause); }
}
