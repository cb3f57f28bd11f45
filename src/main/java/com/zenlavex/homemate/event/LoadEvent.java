package com.zenlavex.homemate.event;

public class LoadEvent extends BaseEvent {
    public LoadEvent() {
    }

    public LoadEvent(String uid, long serial, int result, Object arg3) {
        this.uid = uid;
        this.serial = serial;
        this.result = result;
        // arg3 is not read by any caller
    }
}
