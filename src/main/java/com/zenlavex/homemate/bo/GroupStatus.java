/*
 * Counts the members of a group in three buckets: online and on, online and off, and offline. The
 * counts are independent ints, with no check that they are non-negative or that they add up to any
 * total.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class GroupStatus implements Serializable {
    private int onlineOnCount;
    private int onlineOffCount;
    private int offlineCount;

    public int getOnlineOnCount() {
        return onlineOnCount;
    }

    public void setOnlineOnCount(int onlineOnCount) {
        this.onlineOnCount = onlineOnCount;
    }

    public int getOnlineOffCount() {
        return onlineOffCount;
    }

    public void setOnlineOffCount(int onlineOffCount) {
        this.onlineOffCount = onlineOffCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }
}
