package com.zenlavex.homemate.event;

public class ModifyHomeNameEvent extends BaseEvent {
    private String tag;

    public ModifyHomeNameEvent() {
    }

    public ModifyHomeNameEvent(String tag, int cmd, long serial, int result) {
        this.tag = tag;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public String getTag() {
        return tag;
    }
}
