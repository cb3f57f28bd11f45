/*
 * Holds one stored infrared key of a device on top of BaseBo: its own id, the device id, a command
 * string, a key name, a device address, an int length, the raw ir bytes and an int sequence.
 */
package com.zenlavex.homemate.bo;

public class DeviceIr extends BaseBo {
    private String deviceIrId;
    private String deviceId;
    private String command;
    private String keyName;
    private String deviceAddress;
    /**
     * length is stored on its own and is not checked against ir.length here.
     */
    private int length;
    private byte[] ir;
    private int sequence;

    public String getDeviceIrId() {
        return deviceIrId;
    }

    public void setDeviceIrId(String deviceIrId) {
        this.deviceIrId = deviceIrId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Returns the stored array itself, so writes to it change this object's data.
     */
    public byte[] getIr() {
        return ir;
    }

    /**
     * Keeps the caller's array reference, not a copy, and accepts null.
     */
    public void setIr(byte[] ir) {
        this.ir = ir;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
