/*
 * Holds one pending refresh request: a serial number, whether the refresh is full or incremental,
 * and the device and group ids to refresh. IncrementalUpdateManager keeps these per serial, merges
 * beans that share a serial, and uses one as the payload of its delayed handler message.
 */
package com.zenlavex.homemate.incrementalupdate;

import java.io.Serializable;
import java.util.Set;

public class IncrementalUpdateBean implements Serializable {
    /**
     *全量更新
     */
    public static final transient int FULL_UPDATE = 0;
    /**
     * 增量更新
     */
    public static final transient int INCREMENTAL_UPDATE = 1;
    /**
     * 流水号
     */
    private long serial;
    /**
     * 更新类型
     * 0: 全量更新
     * 1: 增量更新
     */
    private int updateType;
    /**
     * 需要更新的设备id列表
     */
    private Set<String> updateDeviceIds;
    /**
     * 需要更新的分组id列表
     */
    private Set<String> updateGroupIds;

    public IncrementalUpdateBean() {
    }

    public long getSerial() {
        return serial;
    }

    public Set<String> getUpdateDeviceIds() {
        return updateDeviceIds;
    }

    public Set<String> getUpdateGroupIds() {
        return updateGroupIds;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    /**
     * The set is stored by reference, so the manager's later addAll calls on the getter's result
     * also change the caller's original set.
     */
    public void setUpdateDeviceIds(Set<String> updateDeviceIds) {
        this.updateDeviceIds = updateDeviceIds;
    }

    public void setUpdateGroupIds(Set<String> updateGroupIds) {
        this.updateGroupIds = updateGroupIds;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public String toString() {
        return "IncrementalUpdateBean{" +
                "serial=" + serial +
                ", updateType=" + updateType +
                ", updateDeviceIds=" + updateDeviceIds +
                ", updateGroupIds=" + updateGroupIds +
                '}';
    }

    /**
     * Either id set may be null; handleDataChange passes null for the kind of id it did not
     * collect, and both are null for a full update.
     */
    public IncrementalUpdateBean(long serial, int updateType, Set<String> updateDeviceIds, Set<String> updateGroupIds) {
        this.serial = serial;
        this.updateType = updateType;
        this.updateDeviceIds = updateDeviceIds;
        this.updateGroupIds = updateGroupIds;
    }
}
