/*
 * Orders group members by device id in natural String order. A null member or a null id is treated
 * as the empty string, so such members sort before any member with a non-empty id. For example, a
 * null member compared with one whose id is "A1" gives a negative result.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.group.GroupMember;

import java.util.Comparator;

public class GroupMemberComparator implements Comparator<GroupMember> {
    @Override
    public int compare(GroupMember lhs, GroupMember rhs) {
        String lhsDeviceId = "";
        String rhsDeviceId = "";
        if (lhs != null) {
            lhsDeviceId = lhs.getDeviceId();
        }
        if (rhs != null) {
            rhsDeviceId = rhs.getDeviceId();
        }
        if (lhsDeviceId == null) {
            lhsDeviceId = "";
        }
        if (rhsDeviceId == null) {
            rhsDeviceId = "";
        }
        int result = lhsDeviceId.compareTo(rhsDeviceId);
        if (result == 0 && lhs != null && rhs != null && lhs.getDeviceId() != null && rhs.getDeviceId() != null) {
            result = lhs.getDeviceId().compareTo(rhs.getDeviceId());
        }
        return result;
    }
}
