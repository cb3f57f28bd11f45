/*
 * Serializable record of one filter's state: an int type, the remaining amount, a reset type and a
 * long remaining time for automatic reset. It exposes plain getters and setters with no
 * validation, so any value, including negative ones, is stored as given, and unset fields read as
 * 0.
 */
package com.zenlavex.homemate.device.waterpurifier;

import java.io.Serializable;

/**
 * 滤芯状态
 */
public class FilterStatusBean implements Serializable {
    /**
     * 滤芯类型
     */
    private int filterType;

    /**
     * 滤芯剩余
     */
    private int filterSurplus;
    /**
     * 滤芯重置类型
     */
    private int resetType;
    /**
     * 自动重置滤芯剩余时间
     */
    private long filterResetSurplusTime;

    public long getFilterResetSurplusTime() {
        return filterResetSurplusTime;
    }

    public int getFilterSurplus() {
        return filterSurplus;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getResetType() {
        return resetType;
    }

    public void setFilterResetSurplusTime(long filterResetSurplusTime) {
        this.filterResetSurplusTime = filterResetSurplusTime;
    }

    public void setFilterSurplus(int filterSurplus) {
        this.filterSurplus = filterSurplus;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setResetType(int resetType) {
        this.resetType = resetType;
    }
}
