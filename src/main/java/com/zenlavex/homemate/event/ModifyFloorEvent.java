/*
 * Reply to a floor change, holding cmd, serial, result and the Floor involved, which the
 * no-argument constructor leaves null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Floor;

public class ModifyFloorEvent extends BaseEvent {
    private Floor floor;

    public ModifyFloorEvent() {
    }

    public ModifyFloorEvent(int cmd, long serial, int result, Floor floor) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.floor = floor;
    }
    public Floor getFloor() {
        return floor;
    }
}
