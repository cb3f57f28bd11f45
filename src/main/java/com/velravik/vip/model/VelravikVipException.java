/*
 * Unchecked exception, so callers need not declare it; each constructor hands its arguments to
 * RuntimeException.
 */
package com.velravik.vip.model;

public class VelravikVipException extends RuntimeException {
    public VelravikVipException() { super(); }
    public VelravikVipException(String message) { super(message); }
    public VelravikVipException(String message, Throwable cause) { super(message, cause); }
}
