/*
 * Only the inherited cmd, serial and result are set; no payload is carried.
 */
package com.zenlavex.homemate.event;

public class TokenReportEvent extends BaseEvent {
    public TokenReportEvent() {
    }

    public TokenReportEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
