/*
 * Carries the outcome of deleting an infrared key: the ids of the DeviceIr and KKIr records, a
 * type code and the uid, all stored as passed.
 */
package com.zenlavex.homemate.event;

public class DeleteIrKeyEvent extends BaseEvent {
    private String deviceIrId;
    private String kkIrId;
    /**
     * Passed through as given; no value is checked here.
     */
    private int type;

    public DeleteIrKeyEvent() {
    }

    public DeleteIrKeyEvent(int cmd, long serial, int result, String deviceIrId, String uid, String kkIrId, int type) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.deviceIrId = deviceIrId;
        this.uid = uid;
        this.kkIrId = kkIrId;
        this.type = type;
    }
    public String getDeviceIrId() {
        return deviceIrId;
    }

    public String getKkIrId() {
        return kkIrId;
    }

    public int getType() {
        return type;
    }
}
