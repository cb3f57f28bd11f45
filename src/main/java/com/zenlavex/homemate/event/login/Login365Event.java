/*
 * Carries login outcome codes; the one-argument constructor fills result, which getResult returns
 * from the field declared in this class.
 */
package com.zenlavex.homemate.event.login;

import com.zenlavex.homemate.event.BaseEvent;
public class Login365Event extends BaseEvent {
    private int serverLoginResult;
    private int result;

    public Login365Event() {
    }

    public Login365Event(int result) {
        this.result = result;
    }
    public int getServerLoginResult() {
        return serverLoginResult;
    }

    public int getResult() {
        return result;
    }
}
