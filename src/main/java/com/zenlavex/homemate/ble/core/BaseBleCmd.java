package com.zenlavex.homemate.ble.core;

import java.io.Serializable;

/**
 * 蓝牙JSON命令的基础类: every command payload carries its cmd code and a serial number.
 */
public class BaseBleCmd implements Serializable {
    private int cmd;
    /**
     * -1 until set; the builder then takes the next serial of the session.
     */
    private long serial = -1;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }
}
