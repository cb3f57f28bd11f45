/*
 * Turns group members into display items and into JSON for add or delete requests.
 * loadGroupMemberItems reads the current family's rooms and picks a default room, then hands both
 * to buildGroupMemberItems. That method looks up each member's device and attaches room and floor
 * details. toJsonArray maps each member through toJson, whose output depends on which of the two
 * action constants is passed.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberUtil {
    public static final String ADD_GROUP_MEMBER_ACTION = "add_group_member";
    public static final String DELETE_GROUP_MEMBER_ACTION = "delete_group_mamber";

    /**
     * Members whose device id has no stored device are dropped, so the result can be shorter than
     * the input. A null or empty member list gives an empty list. roomItemMap must not be null,
     * since it is queried for each kept member.
     */
    public static List<GroupMemberItem> buildGroupMemberItems(List<GroupMember> groupMembers, Map<String, RoomItem> roomItemMap, RoomItem defRoomItem) {
        List<Device> devices = new ArrayList<>();
        List<GroupMemberItem> groupMemberItems = new ArrayList<>();
        Device device;
        RoomItem tempRoomItem;
        if (CollectionUtils.isNotEmptyCollection(groupMembers)) {
            for (GroupMember groupMember : groupMembers) {
                device = DeviceDao2.getInstance().findByDeviceId(groupMember.getDeviceId());
                // 找不到设备的分组成员跳过
                if (device != null) {
                    devices.add(device);
                    GroupMemberItem groupMemberItem = new GroupMemberItem();
                    groupMemberItem.setDevice(device);
                    groupMemberItem.setGroupMember(groupMember);
                    String roomId = device.getRoomId();

                    // A device whose room id is missing from the map falls back to defRoomItem.
                    // When that is also null, the item gets no room name, floor name or
                    // multi-floor flag.
                    if (roomItemMap.containsKey(roomId)) {
                        tempRoomItem = roomItemMap.get(roomId);
                    } else {
                        if (defRoomItem != null) {
                            tempRoomItem = defRoomItem;
                        } else {
                            tempRoomItem = null;
                        }
                    }
                    if (tempRoomItem != null) {
                        groupMemberItem.setMultiFloors(tempRoomItem.isMultiFloors());
                        Room room = tempRoomItem.getRoom();
                        if (room != null) {
                            groupMemberItem.setRoomName(room.getRoomName());
                        }
                        groupMemberItem.setFloorName(tempRoomItem.getFloorName());
                    }
                    // Every item built here carries item type 0.
                    groupMemberItem.setItemType(0);
                    groupMemberItems.add(groupMemberItem);

                }
            }
        }

        return groupMemberItems;
    }


    /**
     * The CostTimer start and logCost calls share the same key string, so they must be changed
     * together to keep the timing paired.
     */
    public static List<GroupMemberItem> loadGroupMemberItems(List<GroupMember> groupMembers) {
        CostTimer.start("getDeviceItems()");
        // 取得所有房间
        Map<String, RoomItem> roomItemMap = RoomDao.getInstance().getRoomItemsByFamily(FamilyHelper.getCurrentFamilyId());
        // 取得第一个符合条件的房间作为默认房间
        Room room;
        RoomItem defRoomItem = null;
        // The default room is the first entry, in the map's own iteration order, whose room is
        // non-null and visible for the current family. If no entry qualifies, defRoomItem stays
        // null.
        Iterator<Map.Entry<String, RoomItem>> itr = roomItemMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, RoomItem> entry = itr.next();
            RoomItem roomItem = entry.getValue();
            room = roomItem.getRoom();
            if (room != null && RoomUtil.isRoomVisible(room, FamilyHelper.getCurrentFamilyId())) {
                defRoomItem = roomItem;
                break;
            }
        }
        List<GroupMemberItem> deviceItems = buildGroupMemberItems(groupMembers, roomItemMap, defRoomItem);
        CostTimer.logCost("getDeviceItems()");

        return deviceItems;

    }

    /**
     * groupMembers must be non-null. Members are converted in list order, all with the same
     * action.
     */
    public static JSONArray toJsonArray(List<GroupMember> groupMembers, String action) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = groupMembers.size();
        for (int i = 0; i < size; i++) {
            jsonArray.put(toJson(groupMembers.get(i), action));
        }
        return jsonArray;
    }

    /**
     * action is compared with equals, so it must be non-null. Any value other than the two
     * constants yields an empty object.
     */
    public static JSONObject toJson(GroupMember groupMember, String action) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (action.equals(ADD_GROUP_MEMBER_ACTION)) {
            putMemberFields(jsonObject, groupMember);
        } else if (action.equals(DELETE_GROUP_MEMBER_ACTION)) {
            // For a delete, the uid is sent alongside groupMemberId. An empty device id only logs
            // an error and does not stop the uid from being written.
            jsonObject.put("groupMemberId", groupMember.getGroupMemberId());
            if (!StringUtil2.isEmpty(groupMember.getDeviceId())) {
                jsonObject.put("uid", groupMember.getUid());
            } else {
                MyLogger.sLog().e("deviceId is null error");
            }
            jsonObject.put("uid", groupMember.getUid());
        }
        return jsonObject;
    }

    /**
     * The uid is added only when the member has a non-empty device id, while deviceId itself is
     * always put.
     */
    private static void putMemberFields(JSONObject jsonObject, GroupMember groupMember) throws JSONException {
        if (!StringUtil2.isEmpty(groupMember.getDeviceId())) {
            jsonObject.put("uid", groupMember.getUid());
        }
        jsonObject.put("deviceId", groupMember.getDeviceId());
    }
}
