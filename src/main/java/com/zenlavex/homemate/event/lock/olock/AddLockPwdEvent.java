/*
 * Lock add-password response event that can carry two counts alongside the base command, serial,
 * uid and result.
 */
package com.zenlavex.homemate.event.lock.olock;

import com.zenlavex.homemate.event.BaseEvent;

public class AddLockPwdEvent extends BaseEvent {
    private int sum_nbr;
    private int valid_nbr;

    /**
     * Leaves both counts at 0.
     */
    public AddLockPwdEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public AddLockPwdEvent(int sum_nbr, int valid_nbr, int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
        this.sum_nbr = sum_nbr;
        this.valid_nbr = valid_nbr;
    }
}
