package com.zenlavex.homemate.constant;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.dao.DeviceDao2;

import java.util.List;

/**
 * Mode of a device group, from the types of its members: all members of type 502 give 1, 503
 * give 2, 504 give 3, 505 give 4. Mixed, unknown or other members give 0.
 */
public class GroupModeUtil {

    public static final int MODE_NONE = 0;

    public static int getGroupMode(List<GroupMember> members) {
        if (members == null || members.isEmpty()) {
            return MODE_NONE;
        }
        int mode = MODE_NONE;
        for (GroupMember member : members) {
            Device device = DeviceDao2.getInstance().getDevice(member.getDeviceId());
            if (device == null) {
                return MODE_NONE;
            }
            int type = device.getDeviceType();
            int memberMode = type >= 502 && type <= 505 ? type - 501 : MODE_NONE;
            if (memberMode == MODE_NONE || (mode != MODE_NONE && memberMode != mode)) {
                return MODE_NONE;
            }
            mode = memberMode;
        }
        return mode;
    }
}
