/*
 * Carries only inherited fields, assigned in uid, cmd, serial, result order, and adds no payload.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;
public class ClotheshorseTimeSetEvent extends BaseEvent {
    public ClotheshorseTimeSetEvent() {
    }

    public ClotheshorseTimeSetEvent(String uid, int cmd, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
