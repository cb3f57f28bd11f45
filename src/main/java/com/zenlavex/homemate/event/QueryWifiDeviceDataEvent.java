/*
 * Reply to one page of a Wi-Fi device data query, with the user id, total page count, page index,
 * last update time and table names.
 */
package com.zenlavex.homemate.event;

import java.util.List;

public class QueryWifiDeviceDataEvent extends BaseEvent {
    private int tPage;
    private int pageIndex;
    private long lastUpdateTime;
    private List<String> tableNames;
    private String userId;

    public QueryWifiDeviceDataEvent() {
    }

    /**
     * Both senders (ProcessPayload, SyncTableData) pass the total page count and the page of this
     * reply, which LoadServerManager reads as tPage and pageIndex.
     */
    public QueryWifiDeviceDataEvent(int cmd, long serial, int result, String userId, int tPage, int pageIndex, long lastUpdateTime, List<String> tableNames) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userId = userId;
        this.tPage = tPage;
        this.pageIndex = pageIndex;
        this.lastUpdateTime = lastUpdateTime;
        this.tableNames = tableNames;
    }
    public int gettPage() {
        return tPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * getStep returns tPage and getFlag returns pageIndex, the same values as gettPage and
     * getPageIndex; a reply for page 2 of 5 gives getStep 5 and getFlag 2.
     */
    public int getStep() {
        return tPage;
    }

    public int getFlag() {
        return pageIndex;
    }

    /**
     * Returns the same list reference as getTableNames.
     */
    public List<String> getTableNameList() {
        return tableNames;
    }
}
