package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * 读取门锁记录的命令: asks for the records written since time (unix seconds).
 */
public class ReadRecordCommand extends BaseBleCmd {
    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
