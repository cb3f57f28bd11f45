/*
 * Carries the outcome of adding a floor: the command, serial and result codes plus the Floor
 * returned.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Floor;

public class AddFloorEvent extends BaseEvent {
    private Floor floor;

    public AddFloorEvent() {
    }

    public AddFloorEvent(int cmd, long serial, int result, Floor floor) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.floor = floor;
    }
    public Floor getFloor() {
        return floor;
    }
}
