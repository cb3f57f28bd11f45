/*
 * Serializable event carrying the number of unread feedback entries, fixed at construction with no
 * setter.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class FeedBackEvent implements Serializable {
    private int unreadCount;

    public FeedBackEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
