/*
 * Reply to an email code request: inherited cmd, serial and result only, with uid left unset.
 */
package com.zenlavex.homemate.event;

public class GetEmailCodeEvent extends BaseEvent {
    public GetEmailCodeEvent() {
    }

    public GetEmailCodeEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
