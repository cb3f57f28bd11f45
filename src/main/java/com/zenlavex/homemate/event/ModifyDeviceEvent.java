/*
 * Reply to a device change with cmd, serial, result, the user name and the device id.
 */
package com.zenlavex.homemate.event;

public class ModifyDeviceEvent extends BaseEvent {
    private String userName;
    private String deviceId;

    public ModifyDeviceEvent() {
    }

    /**
     * uid is not set; deviceId is this class's own field, separate from the inherited uid.
     */
    public ModifyDeviceEvent(int cmd, long serial, int result, String userName, String deviceId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userName = userName;
        this.deviceId = deviceId;
    }
    public String getUserName() {
        return userName;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
