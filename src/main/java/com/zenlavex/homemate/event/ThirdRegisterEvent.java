package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;

public class ThirdRegisterEvent extends BaseEvent {
    public int account;
    public int thirdAccount;

    public ThirdRegisterEvent() {
    }

    public ThirdRegisterEvent(int cmd, long serial, int result, Account arg3, ThirdAccount arg4) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        // arg3 is not read by any caller
        // arg4 is not read by any caller
    }
}
