/*
 * Carries only inherited fields: cmd, serial, uid and result, assigned directly in that order.
 */
package com.zenlavex.homemate.event;

public class SetPowerUpStateEvent extends BaseEvent {
    public SetPowerUpStateEvent() {
    }

    public SetPowerUpStateEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
