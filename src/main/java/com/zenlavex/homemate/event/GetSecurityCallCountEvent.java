/*
 * Reply to a query for remaining security calls, carrying cmd, serial, result and a
 * SecLeftCallCount.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SecLeftCallCount;

public class GetSecurityCallCountEvent extends BaseEvent {
    private SecLeftCallCount secLeftCallCount;

    public GetSecurityCallCountEvent() {
    }

    /**
     * The count object is stored as passed, and nothing here checks it for null.
     */
    public GetSecurityCallCountEvent(int cmd, long serial, int result, SecLeftCallCount secLeftCallCount) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.secLeftCallCount = secLeftCallCount;
    }
    public SecLeftCallCount getSecLeftCallCount() {
        return secLeftCallCount;
    }
}
