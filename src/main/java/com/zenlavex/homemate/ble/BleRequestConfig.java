/*
 * Picks the try count, interval and timeout in milliseconds for a lock command from its cmd value.
 * 0xf1 and 0xf2 get one try with 15000 ms, 0xf3 gets one try with 7000 ms, and every other cmd
 * gets three tries with 5000 ms. FirmwareUploadRequest uses timeoutTime to size its waits.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;

public class BleRequestConfig {
    public int totalCount;
    public int intervalTime;
    public int timeoutTime;

    private static final int DEFAULT_TOTAL_COUNT = 3;
    private static final int DEFAULT_INTERVAL_TIME = 1000;


    public BleRequestConfig(LockCommand command) {
        // With a null command nothing is assigned, so all three fields stay 0.
        if (command != null) {
            int cmdValue = command.getCmd();
            if (cmdValue == 0xf2 || cmdValue == 0xf1) {
                totalCount = 1;
                intervalTime = 15 * 1000;
                timeoutTime = 15 * 1000;
            } else if (cmdValue == 0xf3) {
                totalCount = 1;
                intervalTime = 7 * 1000;
                timeoutTime = 7 * 1000;
            } else {
                totalCount = DEFAULT_TOTAL_COUNT;
                intervalTime = 5 * 1000;
                timeoutTime = 5 * 1000;
            }
        }
    }

    @Override
    public String toString() {
        return "RequestConf{" +
                "totalCount=" + totalCount +
                ", intervalTime=" + intervalTime +
                '}';
    }
}
