/*
 * Unchecked exception with the three usual constructors, none of which adds state beyond the
 * message and the cause.
 */
package com.velravik.sdk.device.util;

public class DeviceSdkNullPointerException extends RuntimeException {
    public DeviceSdkNullPointerException() { super(); }
    public DeviceSdkNullPointerException(String message) { super(message); }
    public DeviceSdkNullPointerException(String message, Throwable cause) { super(message, cause); }
}
