/*
 * Carries one device id as a public mutable field, null until set.
 */
package com.velravik.sdk.romupgrade;

public class RomCheckEntity {
    public String deviceId;
}
