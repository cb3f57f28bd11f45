/*
 * Reply to a scene change carrying uid, cmd, serial and result on the inherited fields.
 */
package com.zenlavex.homemate.event;

public class ModifySceneEvent extends BaseEvent {
    public ModifySceneEvent() {
    }

    public ModifySceneEvent(String uid, int cmd, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
