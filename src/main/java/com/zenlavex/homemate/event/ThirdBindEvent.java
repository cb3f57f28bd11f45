package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * Result of binding a third-party account to the current user.
 */
public class ThirdBindEvent extends BaseEvent {
    public ThirdAccount thirdAccount;

    public ThirdBindEvent() {
    }

    public ThirdBindEvent(int cmd, long serial, int result, ThirdAccount thirdAccount) {
        super(cmd, serial, result);
        this.thirdAccount = thirdAccount;
    }
}
