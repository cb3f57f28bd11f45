/*
 * Reply to a table load statistics query, carrying uid, user name, cmd, serial, result and a map
 * of TableLoadStatistics keyed by string.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.TableLoadStatistics;
import java.util.concurrent.ConcurrentHashMap;

public class QueryStatisticsEvent extends BaseEvent {
    private String userName;
    private ConcurrentHashMap<String,TableLoadStatistics> loadHashMap;

    public QueryStatisticsEvent() {
    }

    public QueryStatisticsEvent(String uid, String userName, int cmd, long serial, int result, ConcurrentHashMap<String,TableLoadStatistics> loadHashMap) {
        this.uid = uid;
        this.userName = userName;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.loadHashMap = loadHashMap;
    }
    /**
     * Returns the same map as getLoadHashMap; it is the map passed in, so changes made to it
     * elsewhere show through both getters.
     */
    public ConcurrentHashMap<String,TableLoadStatistics> getTableLoadStatisticses() {
        return loadHashMap;
    }

    public String getUserName() {
        return userName;
    }

    public ConcurrentHashMap<String,TableLoadStatistics> getLoadHashMap() {
        return loadHashMap;
    }
}
