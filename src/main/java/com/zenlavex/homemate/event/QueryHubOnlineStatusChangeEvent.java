/*
 * Serializable event with no fields; only its type and a no-argument constructor.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

/**
 * 获取HUB的在线离线发生变化的message
 */
public class QueryHubOnlineStatusChangeEvent implements Serializable {

    public QueryHubOnlineStatusChangeEvent() {
    }
}
