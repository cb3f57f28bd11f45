/*
 * Lock modify-user response event that adds no fields of its own beyond the base event.
 */
package com.zenlavex.homemate.event.lock.olock;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyLockUserEvent extends BaseEvent {
    /**
     * Lists the inherited base fields for logging, with only uid wrapped in quotes.
     */
    @Override
    public String toString() {
        return "ModifyLockUserEvent{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", result=" + result +
                ", uid='" + uid + '\'' +
                ", isSuccess=" + isSuccess +
                ", baseResult=" + baseResult +
                ", payloadJson=" + payloadJson +
                '}';
    }

    public ModifyLockUserEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    /**
     * Same as the three-argument form, but also passes the uid to the base event.
     */
    public ModifyLockUserEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
