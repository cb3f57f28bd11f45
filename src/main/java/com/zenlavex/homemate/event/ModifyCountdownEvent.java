/*
 * Reply to a countdown change, carrying cmd, serial, result and the Countdown the reply refers to,
 * stored exactly as passed.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Countdown;

public class ModifyCountdownEvent extends BaseEvent {
    private Countdown countdown;

    public ModifyCountdownEvent() {
    }

    public ModifyCountdownEvent(int cmd, long serial, int result, Countdown countdown) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.countdown = countdown;
    }
    public Countdown getCountdown() {
        return countdown;
    }
}
