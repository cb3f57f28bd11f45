package com.fenrofen.ble;

/**
 * One BLE frame filled in by the native MrNativeBle calls: command, sequence number and bytes.
 */
public class MrNativeBlePacket {
    public int cmd;
    public int seq;
    public byte[] data;

    public MrNativeBlePacket() {
    }
}
