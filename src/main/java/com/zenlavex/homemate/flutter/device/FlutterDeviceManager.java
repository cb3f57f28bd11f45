package com.zenlavex.homemate.flutter.device;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.CommonDevice;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CommonDeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.flutter.base.FlutterMessageHandler;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.JsonUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import h5.ActionQuery;

/**
 * Handles the "device_manage" messages about the device list of a room: "roomDevice" sends the
 * devices of the given room (current family) back to Flutter, tagged with the request serial.
 */
public class FlutterDeviceManager extends FlutterMessageHandler {

    /**
     * Serial of the last BLE search request from Flutter; devices found by that search are
     * reported back under it.
     */
    public static long lastBleSearchToken;

    /**
     * Set while a linkage/group device selection runs on the Flutter side; device messages are
     * not dispatched meanwhile.
     */
    private static volatile boolean groupSelectTaskRunning;

    public static void setGroupSelectTaskRunning(boolean running) {
        groupSelectTaskRunning = running;
    }

    public static boolean isGroupSelectTaskRunning(Map<String, Object> params) {
        if (groupSelectTaskRunning) {
            MyLogger.ylog().i("group select task is running, drop message: " + params);
        }
        return groupSelectTaskRunning;
    }

    /**
     * Creates the "common device" record of a device for the user with the given score and time.
     */
    public static void updateCommonDeviceRecord(CommonDeviceDao dao, String familyId, String deviceId, String userId, int score, long time) {
        CommonDevice commonDevice = new CommonDevice();
        commonDevice.setFamilyId(familyId);
        commonDevice.setDeviceId(deviceId);
        commonDevice.setUserId(userId);
        commonDevice.setScore(score);
        commonDevice.setCreateTime(time);
        commonDevice.setUpdateTime(time);
        dao.insertOne(commonDevice);
    }

    /**
     * The device groups of the family in the room ("allRoom": every room), each as a Device of type -2
     * (see ActionQuery.toDevice), in creation order.
     */
    public static List<Device> getAllDeviceGroups(String familyId, String roomId) {
        return ActionQuery.toDevices(DeviceGroupDao.getInstance().getGroupsByRoom(familyId, roomId));
    }

    /**
     * Ids of the devices that are members of a device group of the family in the room ("allRoom": every
     * room).
     */
    public static Set<String> getGroupDeviceIds(String familyId, String roomId) {
        Set<String> deviceIds = new HashSet<>();
        List<DeviceGroup> groups = DeviceGroupDao.getInstance().getGroupsByRoom(familyId, roomId);
        if (groups != null) {
            for (DeviceGroup group : groups) {
                for (GroupMember member : GroupMemberDao.getInstance().getGroupMembersByGroupId(group.getGroupId())) {
                    deviceIds.add(member.getDeviceId());
                }
            }
        }
        return deviceIds;
    }

    public static boolean isDeviceGroupMember(String deviceId, Set<String> groupDeviceIds) {
        return deviceId != null && groupDeviceIds != null && groupDeviceIds.contains(deviceId);
    }

    /**
     * The devices as Flutter sees them (HmDevice), in the same order, with room and floor names taken
     * from the given rooms and floors. justDevice: build without reading the device status;
     * withGroupMembers: load the members of each device group (type -2) into it first.
     */
    public static List<HmDevice> fromDevices(List<Device> devices, List<Floor> floors, List<Room> rooms,
                                             boolean justDevice, boolean withGroupMembers) {
        List<HmDevice> hmDevices = new ArrayList<>();
        if (devices == null) {
            return hmDevices;
        }
        for (Device device : devices) {
            if (rooms != null) {
                for (Room room : rooms) {
                    if (Objects.equals(room.getRoomId(), device.getRoomId())) {
                        device.setRoomName(room.getRoomName());
                        device.setFloorId(room.getFloorId());
                        break;
                    }
                }
            }
            if (floors != null) {
                for (Floor floor : floors) {
                    if (Objects.equals(floor.getFloorId(), device.getFloorId())) {
                        device.setFloorName(floor.getFloorName());
                        break;
                    }
                }
            }
            if (withGroupMembers && device.getDeviceType() == -2) {
                List<Device> members = new ArrayList<>();
                for (GroupMember member : GroupMemberDao.getInstance().getGroupMembersByGroupId(device.getDeviceId())) {
                    Device memberDevice = DeviceDao2.getInstance().findByDeviceId(member.getDeviceId());
                    if (memberDevice != null) {
                        members.add(memberDevice);
                    }
                }
                device.groupMember = members;
            }
            hmDevices.add(justDevice ? HmDevice.justDevice(device, null) : HmDevice.fromDevice(device, null));
        }
        return hmDevices;
    }

    @Override
    public boolean handle(Map<String, Object> map) {
        super.parseParams(map);
        // roomDevice comes from the device queue, whose map carries no namespace: the reply goes
        // back on device_manage
        if ("roomDevice".equals(action)) {
            namespace = "device_manage";
            sendRoomDevices(JsonUtil2.getString("roomId", map, ""));
            return true;
        }
        return false;
    }

    private void sendRoomDevices(String roomId) {
        String familyId = FamilyPrefs.getCurrentFamilyId();
        List<Device> devices = DeviceDao2.getInstance().queryRoomDevices(familyId, roomId);
        List<Map<String, Object>> data = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                data.add(HmDevice.fromDevice(device, null).toMap());
            }
        }
        Map<String, Object> message = new HashMap<>();
        message.put("action", action);
        message.put("serial", serial);
        message.put("roomId", roomId);
        message.put("data", data);
        Map<String, Object> flutterMap = new HashMap<>();
        flutterMap.put("namespace", namespace);
        flutterMap.put("message", new Gson().toJson(message));
        MyLogger.ylog().i("roomDevice: " + roomId + ", count=" + data.size());
        FlutterMessage.getInstance().sendToFlutter(flutterMap);
    }
}
