/*
 * Holds one int read through getValue; nothing here assigns it, so it stays at Java's default of
 * 0.
 */
package com.velravik.sdk.device.constant;

public class AuthType {
    private int value;
    public int getValue() {
        return value;
    }
}
