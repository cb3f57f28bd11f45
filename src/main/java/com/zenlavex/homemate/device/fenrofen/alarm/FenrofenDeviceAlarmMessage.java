/*
 * Alarm message that also carries the stored yyyy-MM-dd day and is compared by message ID only.
 * Two instances with the same msgID are equal whatever their other fields. hashCode hashes that
 * ID, so it agrees with equals in sets and maps.
 */
package com.zenlavex.homemate.device.fenrofen.alarm;

import com.fenrofen.sdk.bean.DeviceAlarmMessage;

public class FenrofenDeviceAlarmMessage extends DeviceAlarmMessage {
    private String date;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FenrofenDeviceAlarmMessage)) {
            return false;
        }
        FenrofenDeviceAlarmMessage other = (FenrofenDeviceAlarmMessage) obj;
        return this.getMsgID() == other.getMsgID();
    }

    @Override
    public int hashCode() {
        return String.valueOf(getMsgID()).hashCode();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
