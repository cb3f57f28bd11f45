package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * Result of registering with a third-party account: the app account and the third-party account
 * the server created.
 */
public class ThirdRegisterEvent extends BaseEvent {
    public Account account;
    public ThirdAccount thirdAccount;

    public ThirdRegisterEvent() {
    }

    public ThirdRegisterEvent(int cmd, long serial, int result, Account account, ThirdAccount thirdAccount) {
        super(cmd, serial, result);
        this.account = account;
        this.thirdAccount = thirdAccount;
    }
}
