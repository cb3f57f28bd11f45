/*
 * Serializable carrier pairing a Countdown with two public mutable flags; note the constructor
 * takes isDel before isModify, unlike their field order.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Countdown;

import java.io.Serializable;

public class CountdownEvent implements Serializable {
    public boolean isModify;
    public Countdown countdown;
    public boolean isDel;

    public CountdownEvent(boolean isDel,boolean isModify, Countdown countdown) {
        this.isDel = isDel;
        this.isModify = isModify;
        this.countdown = countdown;

    }
}
