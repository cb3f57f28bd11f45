package h5;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device groups seen as devices, the way the device lists, widgets and the Flutter pages handle them:
 * a group becomes a Device of type -2 whose deviceId is the groupId and whose subDeviceType is the
 * groupType; its status is the status of its members, summed up by DeviceStatusDao.
 */
public class ActionQuery {

    /**
     * The group as a device: deviceId = groupId, deviceName = groupName, deviceType -2,
     * subDeviceType = groupType, same room, times and delFlag. Null for a null group.
     */
    public static Device toDevice(DeviceGroup deviceGroup) {
        if (deviceGroup == null) {
            return null;
        }
        Device device = new Device();
        device.setUid("");
        device.setUserName(deviceGroup.getUserName());
        device.setDeviceId(deviceGroup.getGroupId());
        device.setDeviceName(deviceGroup.getGroupName());
        device.setRoomId(deviceGroup.getRoomId());
        device.setDeviceType(-2);
        device.setSubDeviceType(deviceGroup.getGroupType());
        device.setCreateTime(deviceGroup.getCreateTime());
        device.setUpdateTime(deviceGroup.getUpdateTime());
        device.setDelFlag(deviceGroup.getDelFlag());
        return device;
    }

    /**
     * Each group of the list as a device, in the same order; null entries are skipped.
     */
    public static List<Device> toDevices(List<DeviceGroup> deviceGroups) {
        List<Device> devices = new ArrayList<>();
        if (deviceGroups != null) {
            for (DeviceGroup deviceGroup : deviceGroups) {
                Device device = toDevice(deviceGroup);
                if (device != null) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    public static List<Device> toDeviceList(List<DeviceGroup> deviceGroups) {
        return toDevices(deviceGroups);
    }

    /**
     * Status of a group: online when a member is online, on when an online member is on.
     */
    public static DeviceStatus getGroupAction(String groupId) {
        return DeviceStatusDao.getInstance().getGroupStatus(groupId);
    }

    public static DeviceStatus queryAction(String groupId) {
        return getGroupAction(groupId);
    }

    public static DeviceStatus getActionByDeviceId(String deviceId) {
        return getGroupAction(deviceId);
    }

    public static DeviceStatus getGroupStatus(String groupId) {
        return getGroupAction(groupId);
    }

    public static DeviceStatus queryByDeviceId(String groupId) {
        return getGroupAction(groupId);
    }

    public static DeviceStatus getAction(String groupId) {
        return getGroupAction(groupId);
    }

    /**
     * A member's status change also changes the status of the groups it belongs to.
     */
    public static boolean needsGroupRefresh(Device device) {
        return device != null && GroupMemberDao.getInstance().isDeviceGrouped(device.getDeviceId());
    }

    /**
     * The groups of the device that the given status map (deviceId -> DeviceStatus, groups keyed by
     * groupId) shows; their entries in the map are replaced by the status summed up again.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<DeviceGroup> findGroupsForDevice(Map statusMap, Device device) {
        List<DeviceGroup> groups = new ArrayList<>();
        if (device == null) {
            return groups;
        }
        List<String> groupIds = GroupMemberDao.getInstance().getGroupIdsByDeviceId(device.getDeviceId());
        if (groupIds == null) {
            return groups;
        }
        for (String groupId : groupIds) {
            if (statusMap != null && !statusMap.containsKey(groupId)) {
                continue;
            }
            DeviceGroup group = DeviceGroupDao.getInstance().getGroupById(groupId);
            if (group != null) {
                if (statusMap != null) {
                    statusMap.put(groupId, getGroupAction(groupId));
                }
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Two group-tagged outputs (outPutTag 1, tag id = groupId) name the same group.
     */
    public static boolean isSameTag(String tagId1, String tagId2) {
        return tagId1 != null && tagId1.equals(tagId2);
    }

    /**
     * The device is a member of the group the tag names.
     */
    public static boolean isTagContainsDevice(String tagId, String deviceId) {
        return GroupMemberDao.getInstance().isDeviceInSpecificGroup(tagId, deviceId);
    }
}
