/*
 * Reads and writes the groupMember table, which links devices to groups. It answers questions
 * across this table and the device and deviceGroup tables: which groups hold a device, which
 * devices, rooms and uids belong to a group, how many members a group has, and whether a device is
 * grouped. One shared instance comes from getInstance. Most reads consider only rows with delFlag
 * 0. The member listing and the multi-row delete hold HomemateDatabaseHelper.TRANSACTION_LOCK, so
 * they wait for other code synchronized on that lock.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;

import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * description: 群组成员dao
 */
public class GroupMemberDao extends BaseDao<GroupMember> {

    private static final String TAG = "c1";

    /**
     * Monitor used only for the one-time creation in getInstance.
     */
    private static final String LOCK = "GroupMemberDaoLock";

    /**
     * volatile so that a thread seeing a non-null instance in the unsynchronized first check also
     * sees it fully constructed.
     */
    private static volatile GroupMemberDao instance = null;

    private GroupMemberDao() {
        tableName = "groupMember";
    }

    public static GroupMemberDao getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new GroupMemberDao();
                }
            }
        }
        return instance;
    }

    public Set<String> getGroupIdsByDeviceIds(Set<String> deviceIds) {
        Set<String> groupIds = new HashSet<>();
        // When isNotEmptyCollection rejects the set, no query runs and the empty set is returned.
        if (CollectionUtils.isNotEmptyCollection(deviceIds)) {
            StringBuffer deviceIdBuffer = new StringBuffer();
            String[] selectionArgs = new String[deviceIds.size()];
            int index = 0;
            for (String deviceId: deviceIds) {
                deviceIdBuffer.append("?,");
                selectionArgs[index++] = deviceId;
            }
            int deviceIdBufferLength = deviceIdBuffer.length();
            // Drops the trailing comma, so one placeholder remains per bound id. For example,
            // three ids give "?,?,?," which becomes "?,?,?".
            deviceIdBuffer.setLength(deviceIdBufferLength - 1);
            // Expands to "select groupId from groupMember where groupMember.delFlag= 0 and
            // deviceId in (?,?,?) group By groupId". The group by returns each group once.
            String sql = String.format(Locale.ENGLISH, "select %s from %s" +
                            " where groupMember.delFlag= 0 and %s" +
                            " in (%s) group By %s",
                    "groupId", tableName, "deviceId", deviceIdBuffer.toString(), "groupId");
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (moveToNextRow(cursor)) {
                    groupIds.add(getStringValue(cursor, "groupId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return groupIds;
    }

    public List<String> getGroupIdsByDeviceId(String deviceId) {
        if (StringUtil.isEmpty(deviceId)) {
            // An empty deviceId returns null rather than an empty list, so callers must handle
            // both.
            return null;
        }
        String sql = "select groupId from " + tableName + " where deviceId = ? and delFlag = ?";
        String[] selectionArgs = new String[]{deviceId, String.valueOf(0)};
        android.database.Cursor cursor = null;
        List<String> groupIds = new ArrayList<>();
        try {
            cursor = rawQueryCursorSimple(sql, selectionArgs);
            while (moveToNextRow(cursor)) {
                String groupId = cursor.getString(0);
                // The contains check drops repeats while keeping first-seen order, at a cost
                // linear in the list size for each row.
                if (!groupIds.contains(groupId)) {
                    groupIds.add(groupId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return groupIds;
    }

    public GroupMember getGroupMemberById(String groupMemberId) {
        // No delFlag condition here, so a member flagged deleted can still be returned.
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "groupMemberId");
        String[] whereArgs = new String[]{groupMemberId};
        return super.queryBo(whereClause, whereArgs);
    }


    public int countByGroupId(String groupId) {
        // For an admin the count joins device, so members whose deviceId has no device row are not
        // counted. Other users get every non-deleted member of the group.
        if (FamilyHelper.isCurrentUserAdmin()) {
            String sql = String.format(Locale.ENGLISH,"select count(*) from " + tableName + ",device where " + tableName + "." + "deviceId" +
                    " = device." + "deviceId" + " and " + tableName + ".groupId = ? and " + tableName + ".delFlag = ?");
            return countRaw(sql, new String[]{groupId,"0"});
        }
        String sql = String.format(Locale.ENGLISH,"select count(*) from " + tableName + " where " + tableName + ".groupId = ? and " + tableName + ".delFlag = ?");
        return countRaw(sql, new String[]{groupId,"0"});
    }



    public List<String> getDeviceIdsByGroupId(String groupId) {
        // Only groupId is matched, with no delFlag condition.
        return super.queryStringList("deviceId", String.format(Locale.ENGLISH, "%s=?", "groupId"), new String[]{groupId});
    }

    public List<String> getRoomIdsByGroupId(String groupId) {
        if(StringUtil.isEmpty(groupId)){
            MyLogger.hzqLog().d("group member roomIds, fail.");
            // An empty groupId yields null, not an empty list.
            return null;
        }
        String[] selectionArgs = new String[]{groupId};
        List<String> roomIds = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            // The groupId test sits in the ON clause, which for an inner join filters the same as
            // a WHERE would. Neither table's delFlag is checked.
            cursor = rawQueryCursorSimple( "SELECT DISTINCT roomId FROM device  d INNER  JOIN groupMember g on d.deviceId = g.deviceId AND g.groupId = ?", selectionArgs);
            while (moveToNextRow(cursor)) {
                String roomId = getStringValue(cursor, "roomId");
                if (!roomIds.contains(roomId)) {
                    roomIds.add(roomId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return roomIds;
    }


    public List<String> getUidsByGroupId(String groupId) {
        // Expands to "select groupMember.uid from groupMember,device where groupMember.deviceId =
        // device.deviceId and groupMember.delFlag = 0 and device.delFlag = 0 and
        // groupMember.groupId = ?". The uid comes from the member row, and both rows must be live.
        String sql = String.format(Locale.ENGLISH, "select %s.%s from %s,%s where %s.%s = %s.%s and %s.%s = %d and %s.%s = %d and %s.%s = ?", tableName, "uid", tableName, "device", tableName, "deviceId", "device", "deviceId", tableName, "delFlag", 0, "device", "delFlag", 0, tableName, "groupId");
        String[] selectionArgs = new String[]{groupId};
        List<String> uids = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            cursor = rawQueryCursorSimple(sql, selectionArgs);
            while (moveToNextRow(cursor)) {
                String uid = getStringValue(cursor, "uid");
                if (!uids.contains(uid)) {
                    uids.add(uid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return uids;
    }


    public List<GroupMember> getGroupMembersByGroupId(String groupId) {
        List<GroupMember> groupMembers = new ArrayList<>();
        android.database.Cursor cursor = null;

        // The LEFT JOIN keeps members whose device row is missing, with d.uid then null. Only live
        // members of the given group are selected.
        String SQL_GROUP_MEMBER_GET = "SELECT  d.uid AS uid,gm.userName,gm.delFlag,gm.createTime,gm.updateTime,gm.groupMemberId,gm.deviceId,gm.groupId FROM groupMember gm\n"
                + "LEFT JOIN device d ON gm.deviceId = d.deviceId WHERE gm.groupId=? and gm.delFlag=0";
        // The lock is held for the whole query and cursor walk.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                String[] bindArgs = new String[]{groupId};
                cursor = getDatabase().rawQuery(SQL_GROUP_MEMBER_GET, bindArgs);
                GroupMember groupMember;
                while (cursor.moveToNext()) {
                    groupMember = cursorToBo(cursor);
                    groupMembers.add(groupMember);
                }
            } catch (Exception e) {
                // Any failure is logged, and the members read so far are returned.
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return groupMembers;
    }


    @Override
    public GroupMember cursorToBo(android.database.Cursor cursor) {
        GroupMember groupMember = new GroupMember();
        // Shared columns are read first; only the three member columns below are set here.
        readCommonFields(cursor, groupMember);
        String groupMemberId = cursor.getString(cursor.getColumnIndex("groupMemberId"));
        String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        groupMember.setGroupId(groupId);
        groupMember.setGroupMemberId(groupMemberId);
        groupMember.setDeviceId(deviceId);
        return groupMember;
    }

    public void updateEntity(GroupMember groupMember) {
        // Both updateEntity and insertOne end in replaceBo, so there is no separate insert path.
        replaceBo(groupMember);
    }

    public boolean isDeviceGrouped( String deviceId) {
        if (StringUtil.isEmpty(deviceId)) {
            return false;
        }
        // The join with deviceGroup means a member row whose groupId has no deviceGroup row does
        // not count as grouped.
        String sql = "select * from "+ tableName +",deviceGroup where "+tableName+".groupId = deviceGroup.groupId and "+tableName+".deviceId = ? and "+tableName+".delFlag = 0";
        // Any matching row makes the result true.
        GroupMember groupMember = super.queryFirstBo(sql,
                new String[]{deviceId});
        if (groupMember != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDeviceInSpecificGroup(String groupId, String deviceId) {
        if (StringUtil.isEmpty(deviceId)||StringUtil.isEmpty(groupId)) {
            return false;
        }
        // groupId is bound before deviceId to match the order of the placeholders.
        String sql = "select * from "+ tableName +",deviceGroup where "+tableName+".groupId = deviceGroup.groupId and deviceGroup.groupId = ? and "+tableName+".deviceId = ? and "+tableName+".delFlag = 0";
        GroupMember groupMember = super.queryFirstBo(sql,
                new String[]{groupId,deviceId});
        if (groupMember != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isGroupEmpty(String groupId) {
        // Inherits countByGroupId's admin-dependent counting, so the same group can be empty for
        // an admin and not empty for another user.
        int count = countByGroupId(groupId);
        if (count == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void deleteGroupMembers(List<String> groupMemberIds) {
        if (groupMemberIds == null || groupMemberIds.isEmpty()) {
            return;
        }
        String whereClause = String.format(Locale.ENGLISH, "%s = ?", "groupMemberId");
        // All deletes run in one transaction under the lock. If one throws,
        // setTransactionSuccessful2 is skipped before endTransaction2 runs.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                for (String groupMemberId : groupMemberIds) {
                    String[] whereArgs = new String[]{groupMemberId};
                    // One delete per id; a null or empty list has already returned without
                    // touching the database.
                    deleteRecords(whereClause, whereArgs);
                }
                setTransactionSuccessful2();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }

        }
    }

    public void deleteByGroupId(String groupId) {
        String whereClause = String.format(Locale.ENGLISH, "%s= ? ", "groupId");
        String[] whereArgs = new String[]{groupId};
        // Removes the group's rows whatever their delFlag.
        super.deleteRecords(whereClause, whereArgs);
    }

    public void deleteByGroupIdAndUid(String groupId, String uid) {
        String whereClause = String.format(Locale.ENGLISH, "%s= ? and %s=? ", "groupId", "uid");
        String[] whereArgs = new String[]{groupId, uid};
        super.deleteRecords(whereClause, whereArgs);
    }

    @Override
    public ContentValues toContentValues(GroupMember groupMember) {
        ContentValues values = toCommonValues(groupMember);
        values.put("groupMemberId", groupMember.getGroupMemberId());
        values.put("groupId", groupMember.getGroupId());
        values.put("deviceId", groupMember.getDeviceId());
        return values;
    }

    public String getGroupIdByDeviceId(String deviceId) {
        if (StringUtil.isEmpty(deviceId)) {
            return null;
        }
        // Same join as isDeviceGrouped. With no ORDER BY, when a device is in several groups,
        // SQLite decides which group's row comes first.
        String sql = "select * from "+ tableName +",deviceGroup where "+tableName+".groupId = deviceGroup.groupId and "+tableName+".deviceId = ? and "+tableName+".delFlag = 0";
        GroupMember groupMember = super.queryFirstBo(sql,
                new String[]{deviceId});
        if (groupMember == null) {
            return null;
        } else {
            return groupMember.getGroupId();
        }
    }

    @Override
    public void insertOne(GroupMember groupMember) {
        updateEntity(groupMember);
    }

    //========================= names the callers use for the methods above =========================

    public List<GroupMember> getGroupMembers(String groupId) {
        return getGroupMembersByGroupId(groupId);
    }

    public List<String> getMemberDeviceIds(String groupId) {
        return getDeviceIdsByGroupId(groupId);
    }

    public List<String> getMemberUids(String groupId) {
        return getUidsByGroupId(groupId);
    }

    public boolean hasMember(String deviceId) {
        // Takes a deviceId and reports whether that device is in any group listed in deviceGroup.
        return isDeviceGrouped(deviceId);
    }

    public boolean isGroupMember(String deviceId) {
        return isDeviceGrouped(deviceId);
    }

    public List<String> getGroupIds(String deviceId) {
        // Returns null for an empty deviceId, as getGroupIdsByDeviceId does.
        return getGroupIdsByDeviceId(deviceId);
    }
}
