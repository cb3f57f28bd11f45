/*
 * Reads and writes rows of the room table through one shared instance, joining them with the
 * floor, device, scene, sceneBind, deviceGroup and sort tables to list rooms, label them and work
 * out where a scene belongs. getRoomNameMap builds a "floor name + room name" label from
 * getFloorAndRoomNames, and the keyed and per-device variants reuse it. Queries that open their
 * own cursors do so under HomemateDatabaseHelper.TRANSACTION_LOCK. Writes made through insertBo
 * keep a stored room's sequence and image url. addRoom places a new room after the highest
 * sequence on its floor. The trailing methods pass through to the same queries under other names.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 房间存取数据库
 */
public class RoomDao extends BaseDao<Room> {

    /**
     * The constructor is private and the instance is created eagerly, so every caller shares one
     * DAO whose tableName is set here.
     */
    private RoomDao() {
        tableName = "room";
    }
    private static RoomDao instance = new RoomDao();
    public static RoomDao getInstance() {
        return instance;
    }

    /**
     * 根据房间ID,楼层名加房间名
     * @param familyId 家庭ID
     * @param roomId 房间ID
     * @param key key
     * @return Map<String, String>
     */
    public Map<String, String> getRoomNameMap(String familyId, String roomId, String key) {
        Map<String, String> roomNameMap = new HashMap<>();
        // The argument order here is roomId first and familyId second, the reverse of this
        // method's own parameters.
        String[] f_r_names = getFloorAndRoomNames(roomId, familyId);
        String roomName = "";
        // getFloorAndRoomNames returns null for a null roomId and an array of two nulls when no
        // row matches; both cases end as an empty label.
        if (f_r_names != null && f_r_names.length == 2) {
            // A null part counts as empty. For example, floor "1F" and room "Kitchen" give
            // "1FKitchen", and a null floor name gives "Kitchen".
            roomName = (f_r_names[0] == null ? "" : f_r_names[0]) + (f_r_names[1] == null ? "" : f_r_names[1]);
        }
        // An empty label leaves the map empty, never null.
        if (!TextUtils.isEmpty(roomName)) {
            roomNameMap.put(key, roomName);
        }
        return roomNameMap;
    }

    /**
     * 返回家庭下所以房间按rid分组的列表，key=rid
     *
     * @param familyId 当前家庭ID
     * @return 所以房间按rid分组的列表，key=rid
     */
    public Map<String, RoomItem> getRoomItemsByFamily(String familyId) {
        Map<String, RoomItem> roomItemMap = new HashMap<>();
        // An empty familyId returns the empty map without touching the database.
        if (TextUtils.isEmpty(familyId)) {
            return roomItemMap;
        }
        // The lock and the transaction cover both queries, so the floor count and the room list
        // are read together.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction();
            //查询家庭下的楼层数
            String sql = String.format(Locale.ENGLISH, "select count(*) from floor where familyId = ? and delFlag = %d", 0);
            String[] selectionArgs = new String[]{familyId};
            // The default of 1 means that if the count query fails or returns no row, every item
            // is marked as single floor.
            int floorCount = 1;
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                if (cursor.moveToFirst()) {
                    floorCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }


            // Only live rooms on live floors of this family survive the join. Each row carries the
            // room columns plus floorName from floor.
            sql = String.format(Locale.ENGLISH,
                    "select * from room,floor where room.delFlag = %d and floor.delFlag = %d and room.floorId = floor.floorId and floor.familyId = ?"
                    , 0, 0);
            selectionArgs = new String[]{familyId};
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                // Rows are keyed by roomId, so a later row with the same roomId replaces an
                // earlier one.
                while (cursor.moveToNext()) {
                    Room room = cursorToBo(cursor);
                    String floorName = getStringValue(cursor, "floorName");
                    if (room == null) {
                        continue;
                    }
                    RoomItem roomItem = new RoomItem();
                    roomItem.setRoom(room);
                    roomItem.setFloorName(floorName);
                    // Every item gets the same flag. With two live floors, every room reports
                    // multiple floors.
                    roomItem.setMultiFloors(floorCount > 1);
                    roomItemMap.put(room.getRoomId(), roomItem);
                }
                // The transaction is marked successful only after the whole loop finishes; an
                // exception skips this step, and endTransaction still runs in finally.
                setTransactionSuccessful();
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
                endTransaction();
            }
        }
        return roomItemMap;
    }

    /**
     * 获取某一个房间的楼层房间，如：客厅丨电灯
     *
     * @param familyId:家庭的id
     * @param keyId:设备id，情景id，设备组id等
     * @param roomId:房间的id
     */
    public Map<String, String> getRoomNameMapByKey(String familyId, String keyId, String roomId) {
        Map<String, String> roomNameMap = null;
        // If any argument is empty the method returns null instead of an empty map, so callers
        // must handle null.
        if (!StringUtil2.isEmpty(familyId) && !StringUtil2.isEmpty(keyId) &&
                !StringUtil2.isEmpty(roomId)) {
            // The map key combines family and key id; for example, family "f1" and device "d9"
            // give the key "f1_d9".
            roomNameMap = getRoomNameMap(familyId, roomId, familyId + "_" + keyId);
        }
        return roomNameMap;
    }

    /**
     * 根据设备列表获取房间名,"floorName+roomName"
     *
     * @param deviceList 设备列表
     * @return key=device.getRoomId(),value="floorname+roomname"
     */
    public Map<String, String> getRoomNameMapByDevices(List<Device> deviceList, String familyId) {
        Map<String, String> roomNameMap = new HashMap<>();
        if (deviceList == null || deviceList.isEmpty()) {
            return roomNameMap;
        }
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            for (Device device : deviceList) {
                // Each roomId is looked up at most once per call, because a roomId already in the
                // map is skipped. Devices for which RoomUtil.isDeviceInRoom returns true are
                // skipped as well.
                if (RoomUtil.isDeviceInRoom(device.getRoomId(),familyId) || roomNameMap.containsKey(device.getRoomId())) {
                    continue;
                }
                try {
                    // Devices without a deviceId add no entry.
                    if (TextUtils.isEmpty(device.getDeviceId())) {
                        continue;
                    }
                    String roomId = device.getRoomId();
                    // Here the roomId itself is the key, so the result maps roomId to its "floor +
                    // room" label.
                    Map<String, String> map = getRoomNameMap(familyId, device.getRoomId(), roomId);
                    if (map != null) roomNameMap.putAll(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return roomNameMap;
    }



    @Override
    public Room cursorToBo(Cursor cursor) {
        Room room = new Room();
        // cursorToBo reads only these room columns, so the joined queries that reuse it must
        // return them under these names.
        readCommonFields(cursor, room);
        room.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        room.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        room.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        room.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
        room.setFloorId(cursor.getString(cursor.getColumnIndex("floorId")));
        room.setRoomType(cursor.getInt(cursor.getColumnIndex("roomType")));
        return room;
    }



    public void addRoom(Room room) {
        String where = String.format(Locale.ENGLISH, "%s=? and %s=? ", "floorId",
                "delFlag");
        String[] selectionArgs = new String[]{room.getFloorId(), String.valueOf(0)};
        // The new room goes after the highest live sequence on its floor; for example, a maximum
        // of 3 gives sequence 4.
        int maxSequence = queryIntMax("sequence", where, selectionArgs);
        // A maximum of Integer.MAX_VALUE is left as is, since adding 1 would wrap it to a negative
        // number.
        if (maxSequence != Integer.MAX_VALUE) {
            maxSequence += 1;
        }
        room.setSequence(maxSequence);
        // insertBo may still replace this sequence if a live row with the same roomId already
        // exists.
        insertBo(room);
    }

    public void insertBo(Room room) {
        if (room == null) {
            MyLogger.llog().e("RoomDao room is null ~");
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s=? and %s=? ", "roomId", "delFlag");
        String[] selectionArgs = new String[]{room.getRoomId(), String.valueOf(0)};
        // A live stored row's sequence wins over the incoming one, and -1 means no such row. For
        // example, a stored 5 with an incoming 0 writes 5.
        int sequence = super.queryInt("sequence", where, selectionArgs);
        if (sequence != -1) room.setSequence(sequence);
        // A non-empty stored image url is kept over the incoming one in the same way.
        String imgUrl = super.queryString("imgUrl", where, selectionArgs);
        if (!StringUtil2.isEmpty(imgUrl)) room.setImgUrl(imgUrl);
        // The whole row is written by replacement, using toContentValues.
        super.replaceBo(room);
    }

    /**
     * 查询家庭内房间列表
     *
     * @param familyId 家庭ID
     * @return 指定家庭ID内的所有房间列表
     */
    public List<Room> getRoomsByFamily(String familyId) {
        // An empty familyId returns an empty list without querying.
        if (TextUtils.isEmpty(familyId)) {
            return new ArrayList<>();
        }
        // 构建查询语句
        String sql = String.format(
                Locale.ENGLISH,
                "SELECT r.*, ext.number AS sequence\n" +
                        "FROM %s r\n" +
                        "INNER JOIN %s f ON r.floorId = f.floorId\n" +
                        "LEFT JOIN %s ext ON ext.dataId = r.roomId\n" +
                        "  AND ext.type = 'room'\n" +
                        "  AND ext.familyId = ? \n" +
                        "  AND ext.userId = ? \n" +
                        "WHERE r.delFlag = 0\n" +
                        "  AND f.familyId = ? \n" +
                        "ORDER BY \n" +
                        "  r.floorId,\n" +
                        "  ext.number IS NULL,\n" +
                        "  ext.number ASC, \n" + // 按编号升序，NULL值排在后面
                        "  r.createTime ASC", // 其次按创建时间升序
                tableName,                         // 房间表
                "floor",                           // 楼层表
                "sort"                             // 排序表
        );

        // The three arguments fill the placeholders in order: the sort-table family, the current
        // user, then the floor family. Rooms are ordered by floor, then by that user's sort number
        // with unnumbered rooms last, then by creation time, and the sort number is returned under
        // the name sequence.
        String[] selectionArgs = new String[]{
                familyId,
                UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()),
                familyId
        };
        return queryBoListRaw(sql, selectionArgs);
    }

    /**
     * 获取家庭的房间数量
     */
    public int getRoomCount(String familyId) {
        // The count is the size of the id list, so it has the same filter as getRoomIds.
        return getRoomIds(familyId).size();
    }

    /**
     * 获取家庭的房间id
     */
    public List<String> getRoomIds(String familyId) {
        // The arguments join room with floor on floorId and filter on familyId; the where clause
        // has no delFlag condition.
        List<String> floorIds = super.queryJoinStringList("roomId", "floor",
                "floorId", "floorId",
                String.format(Locale.ENGLISH, " %s=? ", "familyId"),
                new String[]{familyId});
        return floorIds;
    }

    /**
     * 家庭下创建的默认房间
     *
     * @param familyId 家庭ID
     * @return 默认房间
     */
    public Room getDefaultRoom(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }

        // roomType -1 marks the family's default room. If several rows match, the first one
        // returned is used.
        List<Room> roomList = super.queryJoinBoList("floor", "floorId",
                "floorId", "floor.familyId=? and room.roomType=-1",
                new String[]{familyId});
        if (roomList != null && roomList.size() > 0)
            return roomList.get(0);
        return null;
    }

    public String getFloorIdByRoom(String roomId) {
        // The match is on roomId alone, whatever the row's delFlag.
        String where = String.format(Locale.ENGLISH, "%s=? ", "roomId");
        String[] selectionArgs = new String[]{roomId};
        return super.queryString("floorId", where, selectionArgs);
    }

    /**
     * 根据房间ID获取楼层名和房间名 String[2] 表示楼层名，实际房间名
     *
     * @param roomId:房间ID
     */
    public String[] getFloorAndRoomNames(String roomId, String familyId) {
        // A null roomId returns null rather than the two-slot array.
        if (roomId == null) {
            MyLogger.kLog().e("roomId: " + roomId);
            return null;
        }
        // Slot 0 holds the floor name and slot 1 the room name. Both stay null when nothing
        // matches.
        String[] names = new String[2];
        String tableNames = String.format(Locale.ENGLISH, "%s,%s", "floor", "room");
        String columns = String.format(Locale.ENGLISH, "%s,%s", "floorName", "roomName");
        // The room must sit on a floor of the given family, so a roomId from another family finds
        // no row.
        String selection = "floor" + "." + "familyId" + " = ? AND " +
                "floor" + "." + "floorId" + "=" +
                "room" + "." + "floorId" +
                " AND " + "room" + "." + "roomId" +
                " = ?";
        String[] selectionArgs = new String[]{familyId, roomId};
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = buildSelectCursor(tableNames, columns, selection, selectionArgs);
                // Only the first matching row is read.
                if (cursor != null && cursor.moveToFirst()) {
                    //楼层名
                    String floorName = getStringValue(cursor, "floorName");
                    //实际房间名
                    String roomName = getStringValue(cursor, "roomName");
                    names[0] = floorName;
                    names[1] = roomName;
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return names;
    }

    /**
     * 获取房间对象
     *
     * @param roomId 房间Id
     * @return 房间信息
     */
    public Room getRoom(String roomId) {
        // An empty roomId returns null without querying.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        String selection = String.format(Locale.ENGLISH, "%s=? ", "roomId");
        String[] selectionArgs = new String[]{roomId};
        return super.queryBo(selection, selectionArgs);
    }

    /**
     * 根据楼层id，查询旗下的房间id列表
     *
     * @param floorId 楼层id
     * @return 房间id列表
     */
    public List<String> getRoomIdsByFloor(String floorId) {
        // Only live rooms (delFlag 0) on the floor are listed.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? ", "floorId", "delFlag");
        String[] selectionArgs = new String[]{floorId, String.valueOf(0)};
        return queryStringList("roomId", selection, selectionArgs);
    }

    public String getRoomName(String roomId) {
        // The match is on roomId alone, whatever the row's delFlag.
        String selection = String.format(Locale.ENGLISH, "%s=? ", "roomId");
        String[] selectionArgs = new String[]{roomId};
        return super.queryString("roomName", selection, selectionArgs);
    }

    /**
     * 查询楼层内房间列表
     *
     * @param floorId 楼层ID
     * @return 指定楼层ID内的所有房间列表
     */
    public List<Room> getRoomsByFloorId(String floorId) {
        // An empty floorId returns an empty list without querying.
        if (TextUtils.isEmpty(floorId)) {
            return new ArrayList<>();
        }
        // The ORDER BY is appended to the selection text: sequence first, then createTime
        // ascending. The where clause has no delFlag condition.
        String selection = String.format(Locale.ENGLISH, "%s=? order by %s,%s asc", "floorId", "sequence", "createTime");
        String[] selectionArgs = new String[]{floorId};
        return queryBoList(selection, selectionArgs);
    }

    /**
     * 查询有设备的房间列表
     *
     * @return 所有房间
     */
    public List<Room> getRoomsWithDevices() {
        // There is no family or floor filter here, so this lists every live room in the table that
        // holds at least one live device, ordered by sequence.
        String selectSql = String.format(Locale.ENGLISH, "select * from %s where %s in (%s) and %s=? order by %s asc"
                , tableName, "roomId", "select roomId from device where delFlag = 0", "delFlag", "sequence");

        String[] selectionArgs = new String[]{String.valueOf(0)};
        MyLogger.kLog().d("getListDataByMultiTable-> selRoomsHasDevices" + " query selectSql:" + selectSql);
        return queryBoListRaw(selectSql, selectionArgs);
    }

    /**
     * 返回有设备的房间列表
     *
     * @param floorId 楼层Id
     * @return 所有房间
     */
    public List<Room> getRoomsWithDevicesOfFloor(String floorId) {
        // Unlike getRoomsWithDevices, there is no room delFlag condition here; only the device
        // must be live.
        String selectSql = String.format(Locale.ENGLISH, "select * from %s where %s in (%s) and %s=? order by %s,%s asc"
                , tableName, "roomId", "select roomId from device where delFlag = 0", "floorId", "sequence", "createTime");
        String[] selectionArgs = new String[]{floorId};
        return queryBoListRaw(selectSql, selectionArgs);
    }

    /**
     * 返回有情景的房间列表
     *
     * @param floorId 楼层Id
     * @return 所有房间
     */
    public List<Room> getRoomsWithScenes(String floorId) {
        // This is the scene version of the query: rooms on the floor that are referenced by at
        // least one live scene.
        String selectSql = String.format(Locale.ENGLISH, "select * from %s where %s in (%s) and %s=? order by %s,%s asc"
                , tableName, "roomId", "select roomId from scene where delFlag = 0", "floorId", "sequence", "createTime");
        return queryBoListRaw(selectSql, new String[]{floorId});
    }

    /**
     * 更新情景归属
     */
    public void updateSceneRoomId(Scene scene, String roomId) {
        // A null scene leaves nothing to update.
        if (scene == null) {
            return;
        }
        Cursor cursor = null;
        // 转义单引号，避免拼接到SQL中出错
        String sceneNo = String.valueOf(scene.getSceneNo()).replace("'", "''");
        // The first set holds the rooms of plain devices bound to the scene; the second holds the
        // rooms of device groups bound with sceneBindTag 1.
        String selectSql1 = String.format("select DISTINCT d.roomId from sceneBind s left join device d on d.deviceId = s.deviceId where s.sceneNo = '%s' and d.delFlag = 0 and s.delFlag = 0", sceneNo);
        String selectSql2 = String.format("select DISTINCT d.roomId from sceneBind s left join deviceGroup d on d.groupId = s.deviceId where s.sceneNo = '%s' and s.sceneBindTag = 1 and d.delFlag = 0 and s.delFlag = 0", sceneNo);
        // UNION drops duplicates, and without GROUP BY the outer query yields exactly one row, so
        // count is the number of distinct room values. For example, bindings in rooms A and B give
        // count 2, and bindings only in A give count 1 and roomId A.
        String selectSql = String.format("select count(1) as count,t.roomId from (%s UNION %s) t", selectSql1, selectSql2);
        String[] args = new String[0];
        if (allNonNull(args)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    cursor = getDatabase().rawQuery(selectSql, args);
                    // The loop body runs once, for the single aggregate row.
                    while (cursor.moveToNext()) {
                        int count = cursor.getInt(cursor.getColumnIndex("count"));
                        String roomIdBind = cursor.getString(cursor.getColumnIndex("roomId"));
                        //count==1说明该情景绑定的设备全在一个房间里，count包括了设备为空的情况
                        if (count == 1) {
                            if (TextUtils.isEmpty(roomIdBind)) {
                                if (TextUtils.isEmpty(roomId))
                                    //调用方roomId也为空则设置成全屋
                                    scene.setRoomId("allRoom");
                                else
                                    //该情景绑定的所有设备的roomId为空則设置成调用方的roomId
                                    scene.setRoomId(roomId);
                                continue;
                            }
                            scene.setRoomId(roomIdBind);
                        } else {
                            // Counts of 0 (no live bindings at all) and of 2 or more both land
                            // here, and either makes the scene whole-house.
                            scene.setRoomId("allRoom");
                        }
                    }
                } catch (Exception e) {
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
    }

    /**
     * Every room whose floorId matches is moved, whatever its delFlag.
     */
    public void moveFloorRooms(String currentFloorId, String floorId) {
        ContentValues values = new ContentValues();
        values.put("floorId", floorId);
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "floorId");
        super.updateValues(values, whereClause, new String[]{currentFloorId});
    }

    /**
     * 更新房间的楼层id
     *
     * @param roomId  房间id
     * @param floorId 楼层id
     */
    public void updateRoomFloorId(String roomId, String floorId) {
        // An empty roomId or floorId skips the update.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(floorId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("floorId", floorId);
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "roomId");
        super.updateValues(values, whereClause, new String[]{roomId});
    }


    public void updateRoomNameAndImg(String photo, String roomName, String roomId) {
        ContentValues values = new ContentValues();
        // Unlike toContentValues, the image url is written even when it is null or empty.
        values.put("imgUrl", photo);
        values.put("roomName", roomName);
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "roomId");
        super.updateValues(values, whereClause, new String[]{roomId});
    }

    public void updateRoomSequence(String sequence, String roomId) {
        String whereClause = String.format(Locale.ENGLISH, "%s= ?", "roomId");
        String[] whereArgs = new String[]{roomId};

        ContentValues values = new ContentValues();
        // The sequence is stored as the string passed in.
        values.put("sequence", sequence);
        super.updateValues(values, whereClause, whereArgs);
    }

    public void updateRoomImgUrl(String imgUrl, String roomId) {

        ContentValues values = new ContentValues();
        values.put("imgUrl", imgUrl);
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "roomId");
        super.updateValues(values, whereClause, new String[]{roomId});
    }

    /**
     * 批量保存房间信息
     */
    public long saveRooms(List<Room> roomList) {
        return insertBoList(roomList);
    }

    public void clearAllImgUrls() {
        // This blanks the image url of every row in the table, across all families.
        String sql = String.format(Locale.ENGLISH, "update %s set %s= ?", tableName, "imgUrl");
        super.execSqlWithArgs(sql, new String[]{""});
    }

    /**
     * 删除楼层内的房间列表信息
     *
     * @param floorId 楼层Id
     */
    public void deleteRoomsByFloor(String floorId) {
        // An empty floorId deletes nothing.
        if (StringUtil2.isEmpty(floorId)) {
            return;
        }
        String selection = String.format(Locale.ENGLISH, "%s=? ", "floorId");
        String[] selectionArgs = new String[]{floorId};
        super.deleteRecords(selection, selectionArgs);
    }

    /**
     * 删除指定房间
     *
     * @param roomId 房间id
     */
    public void deleteRoom(String roomId) {
        // An empty roomId deletes nothing.
        if (StringUtil2.isEmpty(roomId)) {
            return;
        }
        String selection = String.format(Locale.ENGLISH, "%s=? ", "roomId");
        String[] selectionArgs = new String[]{roomId};
        super.deleteRecords(selection, selectionArgs);
    }

    @Override
    public ContentValues toContentValues(Room room) {
        ContentValues values = toCommonValues(room);
        values.put("roomId", room.getRoomId());
        values.put("floorId", room.getFloorId());
        values.put("roomName", room.getRoomName());
        values.put("roomType", room.getRoomType());
        values.put("sequence", room.getSequence());
        // An empty image url is left out of the values, so no image url column is written for it.
        if (!StringUtil2.isEmpty(room.getImgUrl())) {
            values.put("imgUrl", room.getImgUrl());
        }
        return values;
    }

    @Override
    public void insertOne(Room room) {
        // insertOne goes through insertBo, so a stored sequence and image url are kept here too.
        insertBo(room);
    }

    //========================= names the callers use for the queries above =========================

    public String selRoomNameByRoomId(String roomId) {
        return getRoomName(roomId);
    }

    public String[] selFloorNameAndRoomName(String roomId, String familyId) {
        return getFloorAndRoomNames(roomId, familyId);
    }

    public Room selRoomById(String roomId) {
        return getRoom(roomId);
    }

    public List<Room> selRoomsByFloor(String floorId) {
        return getRoomsByFloorId(floorId);
    }

    public Map<String, RoomItem> getRoomItems(String familyId) {
        return getRoomItemsByFamily(familyId);
    }

    public List<Room> selAllRooms(String familyId) {
        return getRoomsByFamily(familyId);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateRooms(List<Room> list) {
        return insertBoList(list);
    }

    public List<Room> getRoomsByFloor(String floorId) {
        return getRoomsByFloorId(floorId);
    }

    /**
     * The room roomId; rooms belong to the family, so the hub uid does not narrow the match.
     */
    public Room selRoom(String uid, String roomId) {
        return getRoom(roomId);
    }

    /**
     * Whether the hub uid has a live room other than the default room (roomType -1).
     */
    public boolean hasRoom(String uid) {
        // An empty uid returns false without querying.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        // roomType is compared with "-1", which is bound as a string argument.
        return countRows(String.format(Locale.ENGLISH, "%s = ? and %s != ?", "uid", "roomType"), new String[]{uid, "-1"}) > 0;
    }


    public void updateRoomUrl(String imgUrl, String roomId) {
        updateRoomImgUrl(imgUrl, roomId);
    }

    public List<String> selFamilyAllRoomIds(String familyId) {
        return getRoomIds(familyId);
    }
}
