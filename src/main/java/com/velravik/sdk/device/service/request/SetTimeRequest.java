/*
 * Bundles the channel, the clock value and the zone string, each with a getter and a setter.
 * now_time is a long and time_zone a String that stays null when unset. Nothing here checks the
 * zone's format, and checkNull keeps the inherited false.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

/** Sets a device's clock (seconds since 1970) and time zone. */
public class SetTimeRequest extends BaseCmdRequest {
    private int ch_no;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }
    private long now_time;

    public long getNow_time() {
        return now_time;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }
    private String time_zone;

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }
}
