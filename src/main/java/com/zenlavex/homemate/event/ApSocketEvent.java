package com.zenlavex.homemate.event;

public class ApSocketEvent extends BaseEvent {
    private String deviceUid;

    public ApSocketEvent() {
    }

    public ApSocketEvent(int arg0, String deviceUid) {
        // arg0 is not read by any caller
        this.deviceUid = deviceUid;
    }
    public String getDeviceUid() {
        return deviceUid;
    }
}
