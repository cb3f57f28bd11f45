/*
 * Holds the outcome of a data-migration comparison: whether migration is supported and, if not, a
 * type code and a reason text. All three are set together in the constructor and can later be
 * changed one at a time through the setters. Nothing checks that they agree.
 */
package com.zenlavex.homemate.model.device;

import java.io.Serializable;

/**
 * 数据迁移对比结果
 */
public class DataMigrationCompareResult implements Serializable {
    /**
     * 是否支持
     */
    private boolean isSupport;
    /**
     * 不支持类型
     */
    private int notSupportType;

    /**
     * 不支持理由
     */
    private String reason;


    public DataMigrationCompareResult(boolean isSupport, int notSupportType, String reason) {
        this.isSupport = isSupport;
        this.notSupportType = notSupportType;
        this.reason = reason;
    }

    public int getNotSupportType() {
        return notSupportType;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setNotSupportType(int notSupportType) {
        this.notSupportType = notSupportType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }
}
