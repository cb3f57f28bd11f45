/*
 * Carries one Countdown together with the inherited cmd, serial and result. getCountdown returns
 * the object passed in, or null after the empty constructor.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Countdown;

public class AddCountdownEvent extends BaseEvent {
    private Countdown countdown;

    public AddCountdownEvent() {
    }

    public AddCountdownEvent(int cmd, long serial, int result, Countdown countdown) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.countdown = countdown;
    }
    public Countdown getCountdown() {
        return countdown;
    }
}
