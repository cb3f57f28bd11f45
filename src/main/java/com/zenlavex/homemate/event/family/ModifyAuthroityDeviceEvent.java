/*
 * Sets the inherited cmd, serial and result directly and carries no other data.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;
public class ModifyAuthroityDeviceEvent extends BaseEvent {
    public ModifyAuthroityDeviceEvent() {
    }

    public ModifyAuthroityDeviceEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
