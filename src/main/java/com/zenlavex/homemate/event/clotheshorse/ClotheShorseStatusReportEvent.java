/*
 * Holds one ClotheShorseAllStatus, the type the all-status event lists, with the inherited cmd,
 * serial and result. The status comes first in the constructor.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;

public class ClotheShorseStatusReportEvent extends BaseEvent {
    private ClotheShorseAllStatus clotheShorseStatus;

    public ClotheShorseStatusReportEvent() {
    }

    public ClotheShorseStatusReportEvent(ClotheShorseAllStatus clotheShorseStatus, int cmd, long serial, int result) {
        this.clotheShorseStatus = clotheShorseStatus;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public ClotheShorseAllStatus getClotheShorseStatus() {
        return clotheShorseStatus;
    }
}
