/*
 * Carries an unlock authorization reply: an AuthUnlockData, a DoorUserData and a code string, with
 * the inherited cmd, serial, uid and result.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;

public class AuthUnlockEvent extends BaseEvent {
    private AuthUnlockData authUnlockData;
    private DoorUserData doorUserData;
    private String code;

    public AuthUnlockEvent() {
    }

    /**
     * Sets every field, the inherited ones too, straight from the arguments without checks; with
     * no setters the values stay as built, though the two data objects remain shared with the
     * caller.
     */
    public AuthUnlockEvent(AuthUnlockData authUnlockData, DoorUserData doorUserData, int cmd, long serial, String uid, int result, String code) {
        this.authUnlockData = authUnlockData;
        this.doorUserData = doorUserData;
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
        this.code = code;
    }
    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    public DoorUserData getDoorUserData() {
        return doorUserData;
    }

    public String getCode() {
        return code;
    }
}
