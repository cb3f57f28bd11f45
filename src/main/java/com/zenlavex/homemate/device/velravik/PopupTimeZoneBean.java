package com.zenlavex.homemate.device.velravik;

import java.io.Serializable;

/**
 * One time zone in the camera's time zone list: its id (as the device takes it) and the name shown.
 */
public class PopupTimeZoneBean implements Serializable {
    private String timeZoneId;
    private String timeZoneDisplayName;

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneDisplayName() {
        return timeZoneDisplayName;
    }

    public void setTimeZoneDisplayName(String timeZoneDisplayName) {
        this.timeZoneDisplayName = timeZoneDisplayName;
    }

    @Override
    public String toString() {
        return "PopupTimeZoneBean{timeZoneId='" + timeZoneId + "', timeZoneDisplayName='" + timeZoneDisplayName + "'}";
    }
}
