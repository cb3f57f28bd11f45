package com.zenlavex.homemate.event;

import java.util.List;

public class QueryWifiDeviceDataEvent extends BaseEvent {
    private int tPage;
    private int pageIndex;
    private long lastUpdateTime;
    private List<String> tableNames;
    private String userId;
    private int step;
    private int flag;
    private List<String> tableNameList;

    public QueryWifiDeviceDataEvent() {
    }

    public QueryWifiDeviceDataEvent(int cmd, long serial, int result, String userId, int step, int flag, long lastUpdateTime, List<String> tableNameList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userId = userId;
        this.step = step;
        this.flag = flag;
        this.lastUpdateTime = lastUpdateTime;
        this.tableNameList = tableNameList;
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

    public int getStep() {
        return step;
    }

    public int getFlag() {
        return flag;
    }

    public List<String> getTableNameList() {
        return tableNameList;
    }
}
