/*
 * Maps a command code to retry count and timing in milliseconds. 241 and 242 get one try with
 * 15000 ms, 243 gets one try with 7000 ms, and every other cmd gets 3 tries with 5000 ms. A null
 * command leaves all three fields at 0. toString leaves out lastTimeoutTime.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;

/**
 * 请求配置
 */
public class BleRequestConf {
    private static final int TIME_UNIT = 1000;
    private static final int DEFAULT_TOTAL_COUNT = 3;
    public int totalCount;
    public int intervalTime;
    public int lastTimeoutTime;

    public BleRequestConf(LockCommand commandObj) {
        if (commandObj != null) {
            switch (commandObj.getCmd()) {
                case 242:
                case 241:
                    totalCount = 1;
                    intervalTime = 1000 * 15;
                    lastTimeoutTime = 1000 * 15;
                    break;
                case 243:
                    totalCount = 1;
                    intervalTime = TIME_UNIT * 7;
                    lastTimeoutTime = TIME_UNIT * 7;
                    break;
                default:
                    totalCount = DEFAULT_TOTAL_COUNT;
                    intervalTime = TIME_UNIT * 5;
                    lastTimeoutTime = TIME_UNIT * 5;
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
