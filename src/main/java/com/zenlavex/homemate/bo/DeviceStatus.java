/*
 * Extends Action with a status id, a 0/1 online code, a clear time and an optional group status.
 * It offers boolean views of the online code and of Action's value1. toString chains its own
 * fields, Action's text and the formatted creation and update times.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateTimeUtil;

import java.io.Serializable;

public class DeviceStatus extends Action implements Serializable {
    private static final long serialVersionUID = 4202213096143412198L;

    /**
     * The constants for statusId, online and clearTime match fields here, while OFFLINE and
     * ALARM_TYPE name keys with no field declared in this class.
     */
    public static final transient String STATUS_ID = "statusId";
    public static final transient String ONLINE = "online";
    public static final transient String OFFLINE = "offline";
    public static final transient String ALARM_TYPE = "alarmType";
    public static final transient String CLEAR_TIME = "clearTime";

    private String statusId;
    private int online;//0:不在线 1:在线
    private long clearTime;//清除时间

    /**
     * Stays null until setGroupStatus runs, and toString then prints "null".
     */
    private GroupStatus groupStatus;


    public long getClearTime() {
        return clearTime;
    }

    public GroupStatus getGroupStatus() {
        return groupStatus;
    }

    public int getOnline() {
        return online;
    }

    public String getStatusId() {
        return statusId;
    }

    /**
     * Only exactly 1 counts as online; 0 and any other value read as offline.
     */
    public boolean isOnline() {
        return online == 1 ? true : false;
    }

    /**
     * True only when value1 inherited from Action is 0, the code DeviceMiniStatus also labels
     * "on"; 1 or any other value gives false.
     */
    public boolean isOpen() {
        return (getValue1() == 0) ? true : false;
    }

    public void setClearTime(long clearTime) {
        this.clearTime = clearTime;
    }

    public void setGroupStatus(GroupStatus groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    /**
     * Closes its own brace before appending super.toString(), so the times printed after it sit
     * outside the braces.
     */
    @Override
    public String toString() {
        return "DeviceStatus{" +
                "statusId='" + statusId + '\'' +
                ", online=" + online +
                ", groupStatus=" + groupStatus + '}'
                + " " + super.toString() +
                ", createTime=" + getCreateTime() + "(" + DateTimeUtil.formatDateTime(getCreateTime()) + ")" +
                ", updateTime=" + getUpdateTime() + "(" + DateTimeUtil.formatDateTime(getUpdateTime()) + ")";
    }
}
