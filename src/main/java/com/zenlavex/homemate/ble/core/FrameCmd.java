/*
 * Value holder for one frame's control parameters: a cmd code, the ackRequire, ackFlag and
 * encryptKey flags (with ON/OFF constants 1 and 0), and fcmd. The flag fields mirror the bits
 * BleMessageDecoder reads from an incoming control byte: bit 7 ackRequire, bit 6 ackFlag, bit 5
 * encryptKey, and the low 5 bits fcmd.
 */
package com.zenlavex.homemate.ble.core;

/**
 * 协议数据帧控制参数
 */
public class FrameCmd {
    public static final int ACK_REQUIRE_ON = 1;
    public static final int ACK_REQUIRE_OFF = 0;
    public static final int ACK_FLAG_ON = 1;
    public static final int ACK_FLAG_OFF = 0;
    public static final int ENCRYPT_KEY_ON = 1;
    public static final int ENCRYPT_KEY_OFF = 0;
    /**
     * Package-visible, and set only through the four-argument constructor or setCmd; the
     * no-argument constructor leaves it 0.
     */
    int cmd;
    int ackRequire;
    int ackFlag;
    int fcmd;
    /**
     * 0：使用默认密钥，1：使用网关密码作为密钥
     */
    int encryptKey = 0;

    /**
     * Zeroes the fields that Java already defaults to 0, so a new instance has cmd 0 and every
     * flag off.
     */
    public FrameCmd() {
        this.ackRequire = 0;
        this.ackFlag = 0;
        this.fcmd = 0;
        this.encryptKey = 0;
    }

    /**
     * encryptKey is left at 0 here, so presets built this way keep it 0 unless setEncryptKey is
     * called.
     */
    public FrameCmd(int cmd, int ackRequire, int ackFlag, int fcmd) {
        this.cmd = cmd;
        this.ackRequire = ackRequire;
        this.ackFlag = ackFlag;
        this.fcmd = fcmd;
    }

    public int getAckFlag() {
        return ackFlag;
    }

    public int getAckRequire() {
        return ackRequire;
    }

    public int getCmd() {
        return cmd;
    }

    public int getEncryptKey() {
        return encryptKey;
    }

    public int getFcmd() {
        return fcmd;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    public void setAckRequire(int ackRequire) {
        this.ackRequire = ackRequire;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setEncryptKey(int encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setFcmd(int fcmd) {
        this.fcmd = fcmd;
    }

    @Override
    public String toString() {
        return "FrameCmd{" +
                "cmd=" + cmd +
                ", ackRequire=" + ackRequire +
                ", ackFlag=" + ackFlag +
                ", fcmd=" + fcmd +
                ", encryptKey=" + encryptKey +
                '}';
    }
}
