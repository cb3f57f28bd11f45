package com.velravik.sdk.romupgrade;

public class RomCheckEntity {
    public static final int deviceId = 0;
}
