package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

/**
 * How long a device's status push waits before it is forwarded, so a burst of reports for one
 * device is sent once (each new report restarts the wait).
 */
public class PushMsgDelay {

    public static final long DEFAULT_DELAY_MS = 300L;
    /** Device groups report once per member: they wait longer so the members' reports merge. */
    public static final long GROUP_DELAY_MS = 800L;

    public static long getDelay(Device device) {
        if (device != null && device.getDeviceType() == -2) {
            return GROUP_DELAY_MS;
        }
        return DEFAULT_DELAY_MS;
    }
}
