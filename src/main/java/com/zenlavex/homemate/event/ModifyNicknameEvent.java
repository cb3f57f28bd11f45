/*
 * Reply to a nickname change carrying only the inherited cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class ModifyNicknameEvent extends BaseEvent {
    public ModifyNicknameEvent() {
    }

    public ModifyNicknameEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
