/*
 * Read-only holder of an item id and a list of NotificationAuth entries; it offers getters but no
 * setters.
 */
package com.zenlavex.homemate.bo;

import java.util.List;

import java.io.Serializable;

public class QueryNotificationData implements Serializable {
    private String itemId;
    private List<NotificationAuth> authArray;

    public String getItemId() {
        return itemId;
    }

    public List<NotificationAuth> getAuthArray() {
        return authArray;
    }
}
