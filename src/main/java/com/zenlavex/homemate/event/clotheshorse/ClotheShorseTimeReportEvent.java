/*
 * Carries a ClotheShorseCountdown together with the inherited cmd, serial and result.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

public class ClotheShorseTimeReportEvent extends BaseEvent {
    private long clotheShorseTime;
    private ClotheShorseCountdown clotheShorseCountdown;

    public ClotheShorseTimeReportEvent() {
    }

    /**
     * Only the countdown is stored. clotheShorseTime keeps its default 0 because neither
     * constructor assigns it, so getClotheShorseTime returns 0.
     */
    public ClotheShorseTimeReportEvent(ClotheShorseCountdown clotheShorseCountdown, int cmd, long serial, int result) {
        this.clotheShorseCountdown = clotheShorseCountdown;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public long getClotheShorseTime() {
        return clotheShorseTime;
    }

    public ClotheShorseCountdown getClotheShorseCountdown() {
        return clotheShorseCountdown;
    }
}
