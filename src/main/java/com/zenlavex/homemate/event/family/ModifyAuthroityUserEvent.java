/*
 * Assigns only the inherited cmd, serial and result; no user data is kept here.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;
public class ModifyAuthroityUserEvent extends BaseEvent {
    public ModifyAuthroityUserEvent() {
    }

    public ModifyAuthroityUserEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
