/*
 * Reads and writes door lock users stored per device, and builds the user list shown for a device.
 * findByDeviceId groups rows by authorizedId so that one entry carries all credential types of one
 * user. It also adds at most one authorised-unlock row, chosen using the latest record from
 * AuthUnlockDao. findLatestByMessage and findLatestByStatus find the user row that matched a
 * message or status record when that record was created. Writes go through replaceBo via updateBo.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.core.product.ProductManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DoorUserDao extends BaseDao<DoorUserData> {
    /**
     * 授权开锁
     */
    public static final int TYPE_AUTH_UNLOCK = 4;

    /**
     * Created eagerly when the class loads; getInstance just returns it.
     */
    private static DoorUserDao INSTANCE = new DoorUserDao();

    private DoorUserDao() {
        tableName = "doorUser";
    }

    public static DoorUserDao getInstance() {
        return INSTANCE;
    }

    public List<DoorUserData> findByDeviceId(String deviceId) {
        Map<Integer, DoorUserData> doorUserDataMap = new LinkedHashMap<>();
        // In blacklist-model products, rows with authorizedId 0 and type 0 are left out of the
        // grouping below.
        boolean isBlackListModel = ProductManager.isBlacklistModel(DeviceDao2.getInstance().findByDeviceId(deviceId));
        // Rows come sorted by authorizedId, then newest update first. The first row seen for a
        // user therefore becomes its representative, and the LinkedHashMap keeps users in
        // ascending authorizedId order.
        String selection = String.format(Locale.ENGLISH, "%s=? order by %s asc,%s desc,%s asc", "deviceId", "authorizedId", "updateTime", "createTime");
        List<DoorUserData> authUnlockList = new ArrayList<>();
        List<DoorUserData> doorUserDataList = super.queryBoList(selection, new String[]{deviceId});
        for (DoorUserData doorUserData : doorUserDataList) {
            if (doorUserData.getType() == DoorUserDao.TYPE_AUTH_UNLOCK) {
                // The latest auth-unlock record is looked up again for each type 4 row. Only the
                // first type 4 row whose authorizedId equals that record's is kept, so
                // authUnlockList holds at most one row.
                AuthUnlockData authUnlockData = AuthUnlockDao.getInstance().getLatestByDeviceId(deviceId);
                if (authUnlockList.size() == 0 && authUnlockData != null) {
                    if (doorUserData.getAuthorizedId() == authUnlockData.getAuthorizedId()) {
                        authUnlockList.add(doorUserData);
                    }
                }
            } else {

                int authorizedId = doorUserData.getAuthorizedId();
                if(isBlackListModel && authorizedId == 0 && doorUserData.getType() == 0) continue;
                // Later rows of the same user add their type to the representative's types list,
                // which cursorToBo started with the representative's own type. Equal types are
                // appended again, not merged.
                if (doorUserDataMap.containsKey(authorizedId)) {
                    DoorUserData newDoorUserData = doorUserDataMap.get(authorizedId);
                    List<Integer> typesList = newDoorUserData.getTypes();
                    typesList.add(doorUserData.getType());
                } else {

                    doorUserDataMap.put(authorizedId, doorUserData);
                }
            }
        }
        if (doorUserDataMap.size() > 0) {
            List<DoorUserData> doorUserDatas = new ArrayList<>(doorUserDataMap.values());
            // Example: rows (authorizedId 0, type 0), (0, type 1), (3, type 2), plus a type 4 row
            // for authorizedId 5 that matches the latest auth unlock. These give [user 0 with
            // types 0 and 1, the auth unlock row, user 3]. Without a user 0, the auth unlock row
            // goes first.
            if (doorUserDataMap.containsKey(0)) {
                doorUserDatas.addAll(1, authUnlockList);
            } else {

                doorUserDatas.addAll(0, authUnlockList);
            }
            return doorUserDatas;
        } else if (authUnlockList.size() > 0) {
            return authUnlockList;
        }
        return new ArrayList<>();
    }

    @Override
    public DoorUserData cursorToBo(Cursor cursor) {
        DoorUserData data = new DoorUserData();
        readCommonFields(cursor, data);
        String doorUserId = cursor.getString(cursor.getColumnIndex("doorUserId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        data.setDoorUserId(doorUserId);
        data.setDeviceId(deviceId);
        data.setAuthorizedId(authorizedId);
        data.setName(name);
        data.setType(type);
        // types starts with this row's own type, so findByDeviceId can append the types of other
        // rows of the same user.
        List<Integer> typesList = new ArrayList<>();
        typesList.add(data.getType());
        data.setTypes(typesList);
        return data;
    }

    public void updateBo(DoorUserData data) {
        super.replaceBo(data);
    }

    /**
     * 更新名称
     */
    public void updateName(DoorUserData data) {
        // 名称中的单引号需转义
        String name = data.getName() == null ? null : data.getName().replace("'", "''");
        String deviceId = data.getDeviceId() == null ? null : data.getDeviceId().replace("'", "''");
        // Renames every row of this user on the device that has delFlag 0 and is not an auth
        // unlock row. For example, name O'Neil is written into the SQL text as 'O''Neil'.
        String sql = String.format(Locale.ENGLISH, "update %s set name='%s' where deviceId='%s' and authorizedId='%d' and delFlag='%d' and type!='%d'",
                tableName, name, deviceId, data.getAuthorizedId(), 0, TYPE_AUTH_UNLOCK);
        super.execSql(sql);
    }

    @Override
    public ContentValues toContentValues(DoorUserData bo) {
        ContentValues values = toCommonValues(bo);
        values.put("doorUserId", bo.getDoorUserId());
        values.put("deviceId", bo.getDeviceId());
        values.put("authorizedId", bo.getAuthorizedId());
        values.put("type", bo.getType());
        values.put("name", bo.getName());
        return values;
    }

    public DoorUserData findByDoorUserId(String doorUserId) {
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? ", "doorUserId"), new String[]{doorUserId});
    }

    public DoorUserData findByDeviceAndAuthorizedId(String deviceId, int authorizedId) {
        // Newest createTime comes first, so the most recently created row for that user is
        // returned.
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? order by %s desc",
                "deviceId", "authorizedId", "createTime"), new String[]{deviceId, authorizedId + ""});
    }

    public DoorUserData findLatestByMessage(MessageLast messageLast) {
        // value2 carries the authorizedId and value4 the type. For an auth unlock message, the
        // search is limited to type 4 rows created no later than the message, newest first.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s <=? order by %s desc",
                "deviceId", "authorizedId", "type", "createTime", "createTime");
        String[] args = new String[]{messageLast.getDeviceId(), String.valueOf(messageLast.getValue2()),
                String.valueOf(TYPE_AUTH_UNLOCK), String.valueOf(messageLast.getCreateTime())};
        // For any other type, rows of that type are taken newest update first, with no time bound.
        if (messageLast.getValue4() != TYPE_AUTH_UNLOCK) {
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc",
                    "deviceId", "authorizedId", "type", "updateTime");
            args = new String[]{messageLast.getDeviceId(), String.valueOf(messageLast.getValue2()),
                    messageLast.getValue4() + ""};
        }
        List<DoorUserData> doorUserDataList = super.queryBoList(selection, args, true);
        for (DoorUserData doorUserData : doorUserDataList) {
            // A row with delFlag 0 wins at once. A row with delFlag 1 counts only if its
            // updateTime is not before the message's createTime: a message at 1000 skips such a
            // row updated at 900 but returns one updated at 1200. Other delFlag values are
            // skipped, and null is returned when nothing qualifies.
            if (doorUserData.getDelFlag() == 0) {
                return doorUserData;
            } else if (doorUserData.getDelFlag() == 1) {
                if (doorUserData.getUpdateTime() >= messageLast.getCreateTime()) {
                    return doorUserData;
                }
            }
        }
        return null;
    }

    public DoorUserData findLatestByStatus(StatusRecord statusRecord) {
        // Same selection and matching rules as findLatestByMessage, driven by the status record's
        // deviceId, value2, value4 and createTime.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s <=? order by %s desc",
                "deviceId", "authorizedId", "type", "createTime", "createTime");
        String[] args = new String[]{statusRecord.getDeviceId(), String.valueOf(statusRecord.getValue2()),
                String.valueOf(TYPE_AUTH_UNLOCK), String.valueOf(statusRecord.getCreateTime())};
        if (statusRecord.getValue4() != TYPE_AUTH_UNLOCK) {
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc",
                    "deviceId", "authorizedId", "type", "updateTime");
            args = new String[]{statusRecord.getDeviceId(), String.valueOf(statusRecord.getValue2()),
                    statusRecord.getValue4() + ""};
        }
        List<DoorUserData> doorUserDataList = super.queryBoList(selection, args, true);
        for (DoorUserData doorUserData : doorUserDataList) {
            if (doorUserData.getDelFlag() == 0) {
                return doorUserData;
            } else if (doorUserData.getDelFlag() == 1) {
                if (doorUserData.getUpdateTime() >= statusRecord.getCreateTime()) {
                    return doorUserData;
                }
            }
        }
        return null;
    }

    @Override
    public void insertOne(DoorUserData data) {
        updateBo(data);
    }

    /**
     * getDoorUserList, getDoorUsersByDeviceId and queryDoorUsers all return findByDeviceId's
     * grouped list unchanged.
     */
    public List<DoorUserData> getDoorUserList(String deviceId) {
        return findByDeviceId(deviceId);
    }

    public List<DoorUserData> getDoorUsersByDeviceId(String deviceId) {
        return findByDeviceId(deviceId);
    }

    public List<DoorUserData> queryDoorUsers(String deviceId) {
        return findByDeviceId(deviceId);
    }

    public DoorUserData getDoorUser(String deviceId, int authorizedId) {
        return findByDeviceAndAuthorizedId(deviceId, authorizedId);
    }

    public void insertData(DoorUserData data) {
        insertOne(data);
    }

    /**
     * Writes the door user back; one marked delFlag 1 stays as a deleted row, as the server's
     * tables keep them.
     */
    public void deleteDoorUser(DoorUserData data) {
        // A null argument is ignored.
        if (data != null) {
            updateBo(data);
        }
    }
}
