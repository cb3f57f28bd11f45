package com.velravik.sdk.romupgrade;

public class RomCheckEntity {
    public int deviceId;
}
