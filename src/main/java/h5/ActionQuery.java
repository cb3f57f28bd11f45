package h5;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;

import java.util.ArrayList;
import java.util.List;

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
    public static Action getGroupAction(String groupId) {
        return DeviceStatusDao.getInstance().getGroupStatus(groupId);
    }

    public static Action queryAction(String groupId) {
        return getGroupAction(groupId);
    }

    public static Action getActionByDeviceId(String deviceId) {
        return getGroupAction(deviceId);
    }

    public static Action getGroupStatus(String groupId) {
        return getGroupAction(groupId);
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
