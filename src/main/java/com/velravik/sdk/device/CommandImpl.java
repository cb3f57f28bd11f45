package com.velravik.sdk.device;

public class CommandImpl {
    public CommandImpl() { }
    public CommandImpl(DeviceManager p0) { }
}
