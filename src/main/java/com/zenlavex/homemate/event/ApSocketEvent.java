/*
 * Carries a command code and a device uid; serial and result stay 0, so isSuccess() returns true.
 */
package com.zenlavex.homemate.event;

public class ApSocketEvent extends BaseEvent {
    private String deviceUid;

    public ApSocketEvent() {
    }

    public ApSocketEvent(int cmd, String deviceUid) {
        this.cmd = cmd;
        this.deviceUid = deviceUid;
    }
    public String getDeviceUid() {
        return deviceUid;
    }
}
