/*
 * Carries the inherited uid, cmd, serial and result, and optionally a device id. The four-argument
 * constructor leaves deviceId null.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;
public class ClotheShorseControlEvent extends BaseEvent {
    private String deviceId;

    public ClotheShorseControlEvent() {
    }

    public ClotheShorseControlEvent(String uid, int cmd, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    /**
     * Same as the four-argument form, but also records the device id.
     */
    public ClotheShorseControlEvent(String uid, int cmd, long serial, int result, String deviceId) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.deviceId = deviceId;
    }
    public String getDeviceId() {
        return deviceId;
    }
}
