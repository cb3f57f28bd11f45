/*
 * Holds a security warning's id, type and update time, plus three separate WarningMember lists for
 * members added, modified and deleted, beside the inherited cmd, serial and result. The
 * nine-argument constructor assigns everything, and the class exposes it only through getters. The
 * lists are the very references the caller passed, with no copy, so any of them may be null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.WarningMember;
import java.util.List;

public class SetSecurityWarningEvent extends BaseEvent {
    private String secWarningId;
    private int warningType;
    private List<WarningMember> warningMemberAddList;
    private List<WarningMember> warningMemberModifyList;
    private List<WarningMember> warningMemberDeleteList;
    private long updateTime;

    public SetSecurityWarningEvent() {
    }

    /**
     * Argument order puts updateTime before the three lists, although the field declarations place
     * it last.
     */
    public SetSecurityWarningEvent(int cmd, long serial, int result, String secWarningId, int warningType, long updateTime, List<WarningMember> warningMemberAddList, List<WarningMember> warningMemberModifyList, List<WarningMember> warningMemberDeleteList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.secWarningId = secWarningId;
        this.warningType = warningType;
        this.updateTime = updateTime;
        this.warningMemberAddList = warningMemberAddList;
        this.warningMemberModifyList = warningMemberModifyList;
        this.warningMemberDeleteList = warningMemberDeleteList;
    }
    public String getSecWarningId() {
        return secWarningId;
    }

    public int getWarningType() {
        return warningType;
    }

    public List<WarningMember> getWarningMemberAddList() {
        return warningMemberAddList;
    }

    public List<WarningMember> getWarningMemberModifyList() {
        return warningMemberModifyList;
    }

    public List<WarningMember> getWarningMemberDeleteList() {
        return warningMemberDeleteList;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
