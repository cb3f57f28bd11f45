package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ThirdAccount;

public class ThirdBindEvent extends BaseEvent {
    public int thirdAccount;

    public ThirdBindEvent() {
    }

    public ThirdBindEvent(int cmd, long serial, int result, ThirdAccount arg3) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        // arg3 is not read by any caller
    }
}
