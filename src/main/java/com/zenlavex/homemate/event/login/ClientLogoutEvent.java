/*
 * A BaseEvent with no fields of its own, filled with cmd, serial and result but no uid.
 */
package com.zenlavex.homemate.event.login;

import com.zenlavex.homemate.event.BaseEvent;
public class ClientLogoutEvent extends BaseEvent {
    public ClientLogoutEvent() {
    }

    public ClientLogoutEvent(int cmd, int serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
