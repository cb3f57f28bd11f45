/*
 * Stores device groups in the deviceGroup table and answers lookups by family, room, group type
 * and member device. A group is also mirrored as a device. Saving a live group also writes a
 * Device built from it, plus a default status. Saving one with delFlag 1 removes the device and
 * deviceStatus rows whose deviceId equals the groupId. Many queries filter on groupMember through
 * a correlated subquery, and hasDuplicateMembers reads member counts and lists through
 * GroupMemberDao. One shared instance is created lazily with double-checked locking, and the
 * trailing methods forward other names to the main queries.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.GroupMemberComparator;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;

import h5.ActionQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 设备分组服务操作数据库
 */
public class DeviceGroupDao extends BaseDao<DeviceGroup> {
    private static final String TAG = "k0";
    /**
     * The lock is a String literal, so the monitor is the interned String object, which any other
     * code synchronizing on the same literal would also hold.
     */
    private static final String LOCK = "lock";

    /**
     * volatile makes the instance written inside the synchronized block visible to threads doing
     * the unsynchronized first check.
     */
    private static volatile DeviceGroupDao instance;

    private DeviceGroupDao() {
        tableName = "deviceGroup";
    }

    public static DeviceGroupDao getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DeviceGroupDao();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否存在重复的分组
     * <p>1、先查询同一住宅下，除了本组别以外的分组；</p>
     * <p>2、除了本组别以外的分组内成员数量与本组别分组内成员数量是一致的；</p>
     * <p>3、满足以上两点，则筛选出和本地相同的成员ID的分组；</p>
     *
     * @param familyId    住宅ID
     * @param groupId     分组ID
     * @param deviceIdIn  搜索设备
     * @param deviceCount 搜索设备个数
     * @return true存在重复的分组，false没有重复的分组
     */
    public boolean hasDuplicateMembers(String familyId, String groupId, String deviceIdIn, int deviceCount) {
        // Without a family or a device list there is nothing to compare, so no duplicate is
        // reported.
        if (StringUtil2.isEmpty(familyId) || StringUtil2.isEmpty(deviceIdIn)) {
            return false;
        }

        String myGroupId = groupId;
        // 查询groupId <> myGroupId
        String sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s = (select groupMember.groupId from groupMember where deviceGroup.groupId " +
                "= groupMember.groupId and groupMember.groupId <> ? and groupMember.delFlag = 0 and groupMember.deviceId IN (%s))", "familyId", "groupId", deviceIdIn);
        // deviceIdIn is spliced into the IN clause as text, so it must already be a quoted,
        // comma-separated list. The subquery ties each candidate group of this family to live
        // groupMember rows for those devices whose groupId differs from groupId.
        List<DeviceGroup> sameFamilySelectedDeviceGroupList = queryBoList(sqlStatement, new String[]{familyId, myGroupId});

        // 本组别的分组成员筛选
        List<DeviceGroup> filteredGroupList = new ArrayList<>();
        for (DeviceGroup deviceGroup : sameFamilySelectedDeviceGroupList) {
            // Candidates whose member count differs from deviceCount cannot hold the same set, so
            // they are dropped before their members are loaded.
            int memberCount = GroupMemberDao.getInstance().countByGroupId(deviceGroup.getGroupId());
            if (memberCount == deviceCount) {
                filteredGroupList.add(deviceGroup);
            }
        }

        // 把分组成员的设备ID取出来，加上引号和逗号拼接，用来和传入的设备ID比较
        for (DeviceGroup deviceGroup : filteredGroupList) {
            StringBuffer deviceIdStr = new StringBuffer();
            // 排序groupMembers,依次取出指定个数的deviceId进行拼接
            List<GroupMember> groupMembers = GroupMemberDao.getInstance().getGroupMembersByGroupId(deviceGroup.getGroupId());
            // Sorting with GroupMemberComparator puts the members in a fixed order. The built
            // string can equal deviceIdIn only if the caller listed the devices in that same
            // order.
            Collections.sort(groupMembers, new GroupMemberComparator());
            // Example: sorted members with deviceIds a and b and a deviceCount of 2 build 'a','b',
            // with no spaces and no trailing comma. deviceIdIn must be exactly that text for a
            // match.
            for (int i = 0; i < deviceCount; i++) {
                GroupMember groupMember = groupMembers.get(i);
                // A null member adds nothing to the string, so that group's string no longer lines
                // up with a full list.
                if (groupMember != null) {
                    // 最后一个不加逗号
                    if (i == deviceCount - 1) {
                        String deviceId = "'" + groupMember.getDeviceId() + "'";
                        deviceIdStr.append(deviceId);
                    } else {
                        String deviceId = "'" + groupMember.getDeviceId() + "',";
                        deviceIdStr.append(deviceId);
                    }
                }
            }
            if (deviceIdIn.equals(deviceIdStr.toString())) {
                int groupType = deviceGroup.getGroupType();
                // A matching group of type 8 is not reported as a duplicate, and the loop moves on
                // to the next candidate.
                if (groupType != 8) {
                    return true;
                }
            }
        }

        return false;
    }

    public void updateBo(DeviceGroup deviceGroup) {
        // delFlag 1 marks a deleted group. Its mirror rows in device and deviceStatus, keyed by a
        // deviceId equal to the groupId, are removed before the group itself is written.
        if (deviceGroup.getDelFlag() == 1) {
            // 先删除相关的设备
            String sqlStatement = String.format(Locale.ENGLISH,
                    "DELETE FROM %s WHERE %s = ?",
                    "device", "deviceId");
            getDatabase().execSQL(sqlStatement, new Object[]{deviceGroup.getGroupId()});
            String sqlDeviceStatus = String.format(Locale.ENGLISH,
                    "DELETE FROM %s WHERE %s = ?",
                    "deviceStatus", "deviceId");
            getDatabase().execSQL(sqlDeviceStatus, new Object[]{deviceGroup.getGroupId()});
            // The group row is not deleted here. It goes to replaceBo still carrying delFlag 1.
            replaceBo(deviceGroup);
        } else {
            MyLogger.kLog().d("Update device group." + deviceGroup);
            // For a live group the order is: the group row, then a Device built from it by
            // ActionQuery.toDevice, then a default status for that device. This keeps the three
            // tables in step.
            replaceBo(deviceGroup);
            Device device = ActionQuery.toDevice(deviceGroup);
            DeviceDao2.getInstance().replaceBo(device);
            DeviceStatusDao.getInstance().insertDefault(device);
        }
    }

    /**
     * 根据ID获取组信息
     *
     * @param groupId 组ID
     * @return DeviceGroup
     */
    public DeviceGroup getGroupById(String groupId) {
        String selection = String.format(Locale.ENGLISH, "%s=?", "groupId");
        // Only groupId is matched, with no delFlag condition.
        return queryBo(selection, new String[]{groupId});
    }

    /**
     * 根据住宅和类型获取分组
     *
     * @param familyId 住宅ID
     * @param type     分组类型
     * @param isAll    true所有分组，false只查有未删除成员的分组
     * @return List<DeviceGroup>
     */
    public List<DeviceGroup> getGroupsByType(String familyId, int type, boolean isAll) {
        String sqlStatement;
        // With isAll false, the subquery keeps only groups that have a groupMember row with
        // delFlag 0. In both branches the oldest createTime comes first.
        if (isAll) {
            sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s=? order by %s asc",
                    "familyId", "groupType", "createTime");
        } else {
            sqlStatement = String.format(Locale.ENGLISH,
                    "%s=? and %s=? and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId " +
                            "= groupMember.groupId and groupMember.delFlag = 0) order by %s asc", "familyId", "groupType", "createTime");
        }
        return queryBoList(sqlStatement, new String[]{familyId, type + ""});
    }

    /**
     * 根据住宅和类型获取分组
     *
     * @param familyId   住宅ID
     * @param typeString 分组类型的拼接
     * @param isAll      true所有分组，false只查有未删除成员的分组
     * @return List<DeviceGroup>
     */
    public List<DeviceGroup> getGroupsByTypes(String familyId, String typeString, boolean isAll) {
        String sqlStatement;
        if (isAll) {
            // typeString is spliced into the IN clause unbound, so it must be a ready SQL list
            // such as 1,2. Only familyId is bound.
            sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s IN (%s) order by %s asc",
                    "familyId", "groupType", typeString, "createTime");
        } else {
            sqlStatement = String.format(Locale.ENGLISH,
                    "%s=? and %s IN (%s) and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId " +
                            "= groupMember.groupId and groupMember.delFlag = 0) order by %s asc", "familyId", "groupType", typeString, "createTime");
        }
        return queryBoList(sqlStatement, new String[]{familyId});

    }

    /**
     * 根据住宅和房间获取分组
     *
     * @param familyId 住宅ID
     * @param roomId   房间ID
     * @return List<DeviceGroup>
     */
    public List<DeviceGroup> getGroupsByRoom(String familyId, String roomId) {
        String sqlStatement;
        String roomIds;
        // An empty roomId, or one that RoomUtil.isDeviceInRoom accepts, widens the filter to the
        // quoted room ids RoomUtil returns for the family. If that is empty, the single quoted
        // roomId is used instead. Example: a roomId r1 that is not accepted gives 'r1'.
        if (TextUtils.isEmpty(roomId) || RoomUtil.isDeviceInRoom(roomId, familyId)) {
            // 说明是全屋房间
            roomIds = RoomUtil.getQuotedRoomIds(familyId);
            if (TextUtils.isEmpty(roomIds)) {
                roomIds = "'" + roomId + "'";
            }
        } else {
            // 说明不是全屋，则房间单独处理
            roomIds = "'" + roomId + "'";
        }
        // The literal roomId allRoom drops the room condition, so the roomIds computed above go
        // unused in that case.
        if ("allRoom".equals(roomId)) {// 全屋
            sqlStatement = String.format(Locale.ENGLISH, "%s=? order by %s asc", "familyId", "createTime");
        } else {
            sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s IN (%s) order by %s asc", "familyId", "roomId", roomIds, "createTime");
        }
        return queryBoList(sqlStatement, new String[]{familyId});
    }


    /**
     * 根据住宅和房间和类型获取分组
     *
     * @param familyId 住宅ID
     * @param roomId   房间ID
     * @param type     分组类型
     * @param isAll    true所有分组，false只查有未删除成员的分组
     * @return List<DeviceGroup>
     */
    public List<DeviceGroup> getGroupsByRoomAndType(String familyId, String roomId, int type, boolean isAll) {
        String sqlStatement;
        String roomIds;
        // Room ids are chosen as in getGroupsByRoom: the family's quoted room ids when the room is
        // empty or accepted by RoomUtil.isDeviceInRoom, otherwise just the quoted roomId.
        if (TextUtils.isEmpty(roomId) || RoomUtil.isDeviceInRoom(roomId, familyId)) {
            // 说明是全屋房间
            roomIds = RoomUtil.getQuotedRoomIds(familyId);
            if (TextUtils.isEmpty(roomIds)) {
                roomIds = "'" + roomId + "'";
            }
        } else {
            // 说明不是全屋，则房间单独处理
            roomIds = "'" + roomId + "'";
        }
        // allRoom removes the room condition. isAll then decides whether a group needs a live
        // member, as in getGroupsByType.
        if ("allRoom".equals(roomId)) {// 全屋
            if (isAll) {
                sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s=? order by %s asc", "familyId", "groupType", "createTime");
            } else {
                sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s=? and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId " +
                        "= groupMember.groupId and groupMember.delFlag = 0) order by %s asc", "familyId", "groupType", "createTime");
            }

        } else {
            if (isAll) {
                sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s IN (%s) and %s=? order by %s asc", "familyId", "roomId", roomIds, "groupType", "createTime");
            } else {
                sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s IN (%s) and %s=? and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId " +
                        "= groupMember.groupId and groupMember.delFlag = 0) order by %s asc", "familyId", "roomId", roomIds, "groupType", "createTime");
            }
        }
        // Each of the four statements has exactly two placeholders, familyId and then groupType,
        // so one argument array fits whichever was built.
        return queryBoList(sqlStatement, new String[]{familyId, type + ""});
    }


    /**
     * 根据住宅和房间和类型（多个类型列表）获取分组
     *
     * @param familyId   住宅ID
     * @param roomId     房间ID
     * @param typeString 分组类型的拼接
     * @param isAll      true所有分组，false只查有未删除成员的分组
     * @return List<DeviceGroup>
     */
    public List<DeviceGroup> getGroupsByRoomAndTypes(String familyId, String roomId, String typeString, boolean isAll) {
        String sqlStatement;
        String roomIds;
        if (TextUtils.isEmpty(roomId) || RoomUtil.isDeviceInRoom(roomId, familyId)) {
            // 说明是全屋房间
            roomIds = RoomUtil.getQuotedRoomIds(familyId);
            if (TextUtils.isEmpty(roomIds)) {
                roomIds = "'" + roomId + "'";
            }
        } else {
            // 说明不是全屋，则房间单独处理
            roomIds = "'" + roomId + "'";
        }

        // Both roomIds and typeString are spliced in as text here, leaving familyId as the only
        // bound argument in every branch.
        if ("allRoom".equals(roomId)) {// 全屋
            if (isAll) {
                sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s IN (%s) order by %s asc", "familyId", "groupType", typeString, "createTime");
            } else {
                sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s IN (%s) and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId " +
                        "= groupMember.groupId and groupMember.delFlag = 0) order by %s asc", "familyId", "groupType", typeString, "createTime");
            }

        } else {
            if (isAll) {
                sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s IN (%s) and %s IN (%s) order by %s asc", "familyId", "roomId", roomIds, "groupType", typeString, "createTime");
            } else {
                sqlStatement = String.format(Locale.ENGLISH, "%s=? and %s IN (%s) and %s IN (%s) and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId " +
                        "= groupMember.groupId and groupMember.delFlag = 0) order by %s asc", "familyId", "roomId", roomIds, "groupType", typeString, "createTime");
            }
        }
        return queryBoList(sqlStatement, new String[]{familyId});
    }

    /**
     * 根据房间获取分组
     *
     * @param familyId 住宅ID
     * @param roomIds  房间ID
     * @param type     分组类型
     * @param isAll    true所有分组，false只查有未删除成员的分组
     * @return List<DeviceGroup>
     */
    public List<DeviceGroup> getGroupsInRooms(String familyId, String roomIds, int type, boolean isAll) {
        String sqlStatement;
        if (isAll) {
            // roomIds is used exactly as given, so the caller supplies the quoted list itself, for
            // example 'r1','r2'. type is bound after familyId.
            sqlStatement = String.format("%s=? and %s IN (%s) and %s=? order by %s asc", "familyId", "roomId", roomIds, "groupType", "createTime");
        } else {
            sqlStatement = String.format("%s=? and %s IN (%s) and %s=? and groupId = (select groupMember.groupId from groupMember where deviceGroup.groupId " +
                    "= groupMember.groupId and groupMember.delFlag = 0) order by %s asc", "familyId", "roomId", roomIds, "groupType", "createTime");
        }
        return queryBoList(sqlStatement, new String[]{familyId, type + ""});
    }

    /**
     * 根据设备查询组
     *
     * @param device 设备
     * @return List<DeviceGroup>
     */
    public List<DeviceGroup> getGroupsByDevice(Device device) {
        // A null device yields a new empty list rather than null.
        if (device == null) {
            return new ArrayList<>();
        }
        // The arguments name groupMember as the joined table, with groupId on both sides, and
        // filter on groupMember.deviceId. No delFlag condition is passed, so deleted memberships
        // are not excluded here.
        return super.queryJoinBoList("groupMember", "groupId",
                "groupId", "groupMember.deviceId=?", new String[]{device.getDeviceId()});
    }

    /**
     * 保存分组
     *
     * @param deviceGroup 分组
     * @return 更新的记录数
     */
    public long saveGroup(DeviceGroup deviceGroup) {
        if (deviceGroup != null) {
            // updateTime is set to the current time in milliseconds before the group is wrapped in
            // a one-item list for insertBoList.
            deviceGroup.setUpdateTime(System.currentTimeMillis());
            List<DeviceGroup> groupList = new ArrayList<>();
            groupList.add(deviceGroup);
            return insertBoList(groupList);
        }
        // A null group writes nothing and returns 0.
        return 0l;
    }

    /**
     * 删除分组
     *
     * @param groupId 组ID
     */
    public void deleteByGroupId(String groupId) {
        String selection = String.format(Locale.ENGLISH, "%s= ? ", "groupId");
        // Only the group row is targeted; the mirrored device and deviceStatus rows are not
        // touched by this method.
        deleteRecords(selection, new String[]{groupId});
    }

    /**
     * 删除分组成员
     *
     * @param groupId       组ID
     * @param uidList       被删除的用户ID
     */
    public void deleteGroupMembers(String groupId, List<String> uidList) {
        // One ? is made per uid. Three uids give ?,?,?, and args then holds groupId followed by
        // the three uids in list order, matching the placeholders.
        String placeholders = TextUtils.join(",", Collections.nCopies(uidList.size(), "?"));
        String selection = String.format(Locale.ENGLISH, "%s= ? and uid in (%s)", "groupId", placeholders);
        List<String> args = new ArrayList<>();
        args.add(groupId);
        args.addAll(uidList);
        deleteRecords(selection, args.toArray(new String[0]));
    }

    @Override
    public ContentValues toContentValues(DeviceGroup deviceGroup) {
        ContentValues values = toCommonValues(deviceGroup);
        // An empty or null familyId is left out of the values rather than written as empty.
        if (!TextUtils.isEmpty(deviceGroup.getFamilyId())) {
            values.put("familyId", deviceGroup.getFamilyId());
        }
        values.put("groupId", deviceGroup.getGroupId());
        values.put("groupName", deviceGroup.getGroupName());

        values.put("userId", deviceGroup.getUserId());
        values.put("roomId", deviceGroup.getRoomId());
        values.put("groupNo", deviceGroup.getGroupNo());
        values.put("pic", deviceGroup.getPic());
        values.put("groupType", deviceGroup.getGroupType());
        values.put("sequence", deviceGroup.getSequence());

        values.put("slowBrightness", deviceGroup.getSlowBrightness());
        values.put("slowOut", deviceGroup.getSlowOut());
        values.put("powerStatus", deviceGroup.getPowerStatus());
        return values;
    }

    @Override
    public DeviceGroup cursorToBo(Cursor cursor) {
        DeviceGroup deviceGroup = new DeviceGroup();
        // Common columns are filled first, then each group column is read by its name.
        readCommonFields(cursor, deviceGroup);
        String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        String pic = cursor.getString(cursor.getColumnIndex("pic"));
        int groupNo = cursor.getInt(cursor.getColumnIndex("groupNo"));
        int groupType = cursor.getInt(cursor.getColumnIndex("groupType"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));

        int slowBrightness = cursor.getInt(cursor.getColumnIndex("slowBrightness"));
        int slowOut = cursor.getInt(cursor.getColumnIndex("slowOut"));
        int powerStatus = cursor.getInt(cursor.getColumnIndex("powerStatus"));

        deviceGroup.setGroupId(groupId);
        deviceGroup.setGroupName(groupName);
        deviceGroup.setUserId(userId);
        deviceGroup.setFamilyId(familyId);
        deviceGroup.setRoomId(roomId);
        deviceGroup.setPic(pic);
        deviceGroup.setGroupNo(groupNo);
        deviceGroup.setGroupType(groupType);
        deviceGroup.setSequence(sequence);

        deviceGroup.setSlowBrightness(slowBrightness);
        deviceGroup.setSlowOut(slowOut);
        deviceGroup.setPowerStatus(powerStatus);
        return deviceGroup;
    }

    @Override
    public void insertOne(DeviceGroup deviceGroup) {
        // Inserting runs the whole updateBo path, including the device mirror for a live group or
        // its removal for a deleted one.
        updateBo(deviceGroup);
    }

    //========================= names the callers use for the methods above =========================

    public List<DeviceGroup> queryByGroupType(String familyId, int type, boolean isAll) {
        // Runs the same query as queryGroupDevices.
        return getGroupsByType(familyId, type, isAll);
    }

    public List<DeviceGroup> queryGroups(String familyId, String roomId, String typeString, Boolean isAll) {
        // A null isAll is read as false, so only groups with a live member are returned.
        return getGroupsByRoomAndTypes(familyId, roomId, typeString, isAll != null && isAll);
    }

    public List<DeviceGroup> getGroupDevices(String familyId, String roomId, int type, boolean isAll) {
        return getGroupsByRoomAndType(familyId, roomId, type, isAll);
    }

    /**
     * A group seen as a device has the groupId as its deviceId.
     */
    public DeviceGroup findByDeviceId(String deviceId) {
        return getGroupById(deviceId);
    }

    public List<DeviceGroup> queryGroupDevices(String familyId, int type, boolean isAll) {
        return getGroupsByType(familyId, type, isAll);
    }

    /**
     * Same lookup as findByDeviceId: the id is matched against groupId.
     */
    public DeviceGroup selectByDeviceId(String deviceId) {
        return getGroupById(deviceId);
    }
}
