/*
 * Tags the inherited uid, cmd, serial and result with a RemoteBindEventAction that tells whether
 * bindings were added, modified or deleted.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;
public class RemoteBindEvent extends BaseEvent {
    private RemoteBindEventAction action;

    public RemoteBindEvent() {
    }

    public RemoteBindEvent(RemoteBindEventAction action, String uid, int cmd, long serial, int result) {
        this.action = action;
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public RemoteBindEventAction getAction() {
        return action;
    }
}
