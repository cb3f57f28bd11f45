/*
 * Serializable event carrying one int change type; the no-argument constructor leaves it 0, which
 * a reader cannot tell apart from an explicit 0.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class HomeViewRefreshEvent implements Serializable {
    private int changeType;

    public HomeViewRefreshEvent() {
    }

    public HomeViewRefreshEvent(int changeType) {
        this.changeType = changeType;
    }
    public int getChangeType() {
        return changeType;
    }
}
