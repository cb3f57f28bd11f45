/*
 * Reads the app's local SQLite tables to build what a control-record screen shows. Two methods
 * return a location map for one device or one scene. The others return lists of CtrlInfo for the
 * members of a group, or for the outputs of a linkage (linkageOutput rows) or a scene (sceneBind
 * rows), split by command kind: device, group, scene, automation, security and notification. Every
 * method follows the same pattern: return an empty result for an empty id, hold
 * HomemateDatabaseHelper.TRANSACTION_LOCK for one rawQuery, map the rows, log and swallow any
 * exception, and close the cursor in finally.
 */
package com.zenlavex.homemate.controlrecord;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制记录需要展示的信息
 */
public class ControlInfoDao extends BaseDao2 {

    /**
     * Returns floorId/floorName and roomId/roomName for one device in the current family, or an
     * empty map when the id is empty, the device is not found, or the query fails. Each pair is
     * added only when its name is non-empty, so callers must treat both pairs as optional.
     */
    public Map getDeviceLocation(String deviceId) {
        Map result = new HashMap();
        // An empty or null id skips the database entirely and returns the empty map.
        if (!TextUtils.isEmpty(deviceId)) {
            // The family is read from preferences on every call, so switching family changes the
            // result without any cache to clear.
            String familyId = FamilyPrefs.getCurrentFamilyId();
            // Holding the helper's shared transaction lock keeps this read from interleaving with
            // other database work guarded by the same lock.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // The inner UNION finds the device either through its gateway's
                    // userGatewayBind row, whose familyId is used, or, for deviceType -2, by using
                    // its own uid as familyId. The result is then filtered to the requested family
                    // and device. It is left-joined to the family's live rooms and floors and to
                    // t2, a one-row floor count. Floor columns become '' when the family has at
                    // most one floor. Missing room or floor values fall back to a room whose
                    // roomType is -1, and then to ''.
                    String sql = "select " +
                            " case" +
                            " when t2.floorCount <= 1 then ''" +
                            " when fr.floorId ISNULL then " +
                            " (select case when t.floorId ISNULL  then '' else t.floorId end as floorId " +
                            " from (select  r.floorId from (select -1 as defaultRoomType) d" +
                            " left join room r " +
                            " on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d.familyId and delFlag = 0)) t) " +
                            " else fr.floorId end as floorId," +
                            " case" +
                            " when t2.floorCount <= 1 then ''" +
                            " when fr.floorName ISNULL then " +
                            " (select case when t.floorName ISNULL  then '' else t.floorName end as floorName " +
                            " from(select  floorName from (select -1 as defaultRoomType) c" +
                            " left join (select r.roomType,f.floorName from room r left join floor f on r.floorId == f.floorId  where f.familyId = d.familyId and r.delFlag = 0 and f.delFlag = 0) r " +
                            " on c.defaultRoomType = r.roomType) t) " +
                            " else fr.floorName end as floorName," +
                            " case" +
                            " when fr.roomId ISNULL then (select case when t.roomId ISNULL  then '' else t.roomId end as roomId " +
                            " from (select  r.roomId from (select -1 as defaultRoomType) d" +
                            " left join room r " +
                            " on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d.familyId and delFlag = 0)) t) " +
                            " else fr.roomId end as roomId," +
                            " case" +
                            " when fr.roomName ISNULL then " +
                            " (select case when t.roomName ISNULL  then '' else t.roomName end as roomName " +
                            " from (select  r.roomName from (select -1 as defaultRoomType) d" +
                            " left join room r " +
                            " on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d.familyId and delFlag = 0)) t) " +
                            " else fr.roomName end as roomName," +
                            " uid,deviceId,deviceName,deviceType,subDeviceType,extAddr,endpoint,model,blueExtAddr,version,appDeviceId,irDeviceId,company,isPreset from " +
                            "  ( " +
                            "  select * from (" +
                            "     select u.familyId,d.* from device d " +
                            " left join userGatewayBind u on d.uid = u.uid " +
                            " where  u.delFlag = 0 " +
                            "     UNION " +
                            "    select  uid as familyId,* from device where deviceType = -2  and delFlag = 0" +
                            "   ) where familyId = ? and  deviceId = ? )d " +
                            " left join " +
                            " ( select r.roomId,f.floorId,r.roomName,f.floorName,f.familyId from room r left join floor f on r.floorId == f.floorId " +
                            " where f.familyId = ? and r.delFlag = 0 and f.delFlag = 0 )" +
                            " fr on d.roomId == fr.roomId" +
                            " left join (select count(floorId) as floorCount " +
                            " from floor" +
                            " where familyId = ? and delFlag=0) t2";
                    // Arguments bind in order of the placeholders: familyId for the UNION filter,
                    // deviceId, familyId for the room/floor join, and familyId for the floor
                    // count.
                    cursor = database.rawQuery(sql, new String[]{familyId, deviceId, familyId, familyId});
                    // Only the first row is read. The device filter limits it to one device, but a
                    // duplicated device row would not raise an error.
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("floorId");
                        String floorId = cursor.getString(index);
                        index = cursor.getColumnIndex("floorName");
                        String floorName = cursor.getString(index);
                        index = cursor.getColumnIndex("roomId");
                        String roomId = cursor.getString(index);
                        index = cursor.getColumnIndex("roomName");
                        String roomName = cursor.getString(index);
                        // An empty floorName also drops floorId. For example, a family with one
                        // floor gets floorCount 1, so the SQL yields '' and no floor keys are
                        // added.
                        if (!TextUtils.isEmpty(floorName)) {
                            result.put("floorId", floorId);
                            result.put("floorName", floorName);
                        }
                        // The room pair is gated on roomName alone, so a room id with an empty
                        // name is left out as well.
                        if (!TextUtils.isEmpty(roomName)) {
                            result.put("roomId", roomId);
                            result.put("roomName", roomName);
                        }
                    }
                } catch (Exception e) {
                    // Any failure is printed and logged and the map is still returned; it may
                    // already hold the floor pair if the failure came later.
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    // The cursor is closed on every path, including after an exception from
                    // rawQuery or a column read.
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        // The map is raw-typed and freshly built for each call, so callers own it and may change
        // it.
        return result;
    }

    /**
     * Returns name, type, onOffFlag and location for a scene, read from scene_view by sceneNo.
     * Unlike the device version, familyId comes from the caller and is used only for the floor
     * count. The map stays empty if sceneNo is empty, no row matches or the query fails.
     */
    public Map getSceneLocation(String sceneNo, String familyId) {
        Map result = new HashMap();
        if (!TextUtils.isEmpty(sceneNo)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // A room or floor id of 'global' is turned into '' for both its id and name.
                    // Floor fields also become '' when the family has at most one floor. For
                    // example, with two live floors and a scene in room "r1" on floor "f1", all
                    // four ids come back unchanged.
                    String sql = "select case when t2.floorCount <= 1 then ''" +
                            " when s.floorId == 'global' " +
                            " then ''" +
                            " else s.floorId end as floorId,case when t2.floorCount <= 1 then ''" +
                            " when s.floorId == 'global' " +
                            " then ''" +
                            " else s.floorName end as floorName," +
                            "case " +
                            " when s.roomId == 'global' " +
                            " then ''" +
                            " else s.roomId end as roomId," +
                            "case " +
                            " when s.roomId == 'global' " +
                            " then ''" +
                            " else s.roomName end as roomName," +
                            "sceneName,sceneNo,onOffFlag,type" +
                            " from " +
                            "(select * from scene_view  " +
                            "WHERE sceneNo=?) s " +
                            "left join (select count(floorId) as floorCount  " +
                            "from floor  " +
                            "WHERE familyId=? and delFlag=0) t2";
                    // sceneNo binds to the scene_view filter and familyId to the floor count; the
                    // order must follow the placeholders.
                    cursor = database.rawQuery(sql, new String[]{sceneNo, familyId});
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex("floorId");
                        String floorId = cursor.getString(index);
                        index = cursor.getColumnIndex("floorName");
                        String floorName = cursor.getString(index);
                        index = cursor.getColumnIndex("roomId");
                        String roomId = cursor.getString(index);
                        index = cursor.getColumnIndex("roomName");
                        String roomName = cursor.getString(index);
                        index = cursor.getColumnIndex("sceneName");
                        String sceneName = cursor.getString(index);
                        index = cursor.getColumnIndex("type");
                        int type = cursor.getInt(index);
                        index = cursor.getColumnIndex("onOffFlag");
                        int onOffFlag = cursor.getInt(index);
                        // When a row exists, all seven keys are put even if their values are '' or
                        // null, so callers can test values but not the presence of keys.
                        result.put("sceneName", sceneName);
                        result.put("type", type);
                        result.put("onOffFlag", onOffFlag);
                        result.put("floorId", floorId);
                        result.put("floorName", floorName);
                        result.put("roomId", roomId);
                        result.put("roomName", roomName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * Builds one "device" CtrlInfo per live member of the given group, with room location and,
     * when isDetailInfo is true, floor location. The same param object is attached unchanged to
     * every entry. It returns an empty list for an empty id, and a possibly partial list if the
     * query fails.
     */
    public List<CtrlInfo> getGroupCtrlInfos(String groupId, Object param, boolean isDetailInfo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(groupId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {

                    // LEFT JOINs keep a member row even when its device, room or floor is missing;
                    // the matching fields then read as null rather than the row being dropped.
                    String sql = "select d.deviceId,d.deviceName,r.roomId,r.roomName,f.floorId,f.floorName from groupMember g" +
                            " left join device d on g.deviceId = d.deviceId" +
                            " left join room r on d.roomId = r.roomId" +
                            " left join floor f on r.floorId = f.floorId" +
                            " where g.groupId = ? and g.delFlag = 0";
                    cursor = database.rawQuery(sql, new String[]{groupId});
                    // moveToNext starts before the first row, so the loop visits each result row
                    // once and ends the list empty when there are none.
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("device");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        info.setName(cursor.getString(cursor.getColumnIndex("deviceName")));
                        // Location always carries roomId and roomName, which may be null.
                        Map location = new HashMap<String, String>();
                        location.put("roomId", cursor.getString(cursor.getColumnIndex("roomId")));
                        location.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
                        // Floor keys are added only in detail mode, so a non-detail map has
                        // exactly two keys.
                        if (isDetailInfo) {
                            location.put("floorId", cursor.getString(cursor.getColumnIndex("floorId")));
                            location.put("floorName", cursor.getString(cursor.getColumnIndex("floorName")));
                        }
                        info.setLocation(location);
                        // The caller's param reference is shared by all entries, so changing it
                        // later affects every entry in the list.
                        info.setParam(param);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Turns a linkage's live device outputs into CtrlInfo entries. The type starts as "device" and
     * is switched to "tts" or "music" by the command. Params are built per command and carry
     * delayTime for every row.
     */
    public List<CtrlInfo> getLinkageDeviceInfos(String linkageId, boolean isDetailInfo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(linkageId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // The inner JOIN on device drops outputs whose device row is missing or
                    // deleted, and deviceType -2 devices are excluded. The room and floor joins
                    // stay LEFT, so location may be null.
                    String sql = "select d.deviceName,r.roomId,r.roomName,f.floorId,f.floorName,s.* from linkageOutput s" +
                            " join device d on s.deviceId = d.deviceId" +
                            " left join room r on d.roomId = r.roomId" +
                            " left join floor f on r.floorId = f.floorId" +
                            " where s.linkageId = ? and s.delFlag = 0 and d.deviceType not in (-2) and d.delFlag = 0";

                    cursor = database.rawQuery(sql, new String[]{linkageId});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("device");
                        // deviceId comes from linkageOutput's s.* columns, because the device
                        // table's own deviceId is not selected.
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        info.setName(cursor.getString(cursor.getColumnIndex("deviceName")));
                        Map location = new HashMap<String, String>();
                        location.put("roomId", cursor.getString(cursor.getColumnIndex("roomId")));
                        location.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
                        if (isDetailInfo) {
                            location.put("floorId", cursor.getString(cursor.getColumnIndex("floorId")));
                            location.put("floorName", cursor.getString(cursor.getColumnIndex("floorName")));
                        }
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        // The command decides the shape of params: tts outputs carry only text,
                        // music outputs carry what ControlRecordUtils builds from value1 and
                        // value2, and any other command carries order, value1-value4, optional
                        // pluseData JSON and actionName.
                        String order = cursor.getString(cursor.getColumnIndex("command"));
                        if (StringUtil2.isEqual(order, "tts play")) {
                            info.setType("tts");
                            // For tts the spoken text is stored in the output's actionName column.
                            params.put("text", cursor.getString(cursor.getColumnIndex("actionName")));
                        } else if (StringUtil2.isEqual(order, "song control")) {
                            info.setType("music");
                            // value1 and value2 are read as ints here, and the returned map is
                            // merged into params rather than nested.
                            Map musicControlParams = ControlRecordUtils.buildMusicControlParams(
                                    cursor.getInt(cursor.getColumnIndex("value1")),
                                    cursor.getInt(cursor.getColumnIndex("value2")));
                            params.putAll(musicControlParams);
                        } else {
                            //其他设备
                            params.put("order", order);
                            // In this linkage path value1-value4 are copied as strings, so a
                            // caller sees String values, not numbers.
                            params.put("value1", cursor.getString(cursor.getColumnIndex("value1")));
                            params.put("value2", cursor.getString(cursor.getColumnIndex("value2")));
                            params.put("value3", cursor.getString(cursor.getColumnIndex("value3")));
                            params.put("value4", cursor.getString(cursor.getColumnIndex("value4")));
                            // pluseData is parsed only for "exec cmd" and "set property". Any
                            // other command ignores it, even when it is non-empty.
                            String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
                            if (!TextUtils.isEmpty(pluseData)) {
                                //添加指定设备和属性设置
                                if (StringUtil2.isEqual("exec cmd",
                                        order) || StringUtil2.isEqual("set property",
                                        order)) {
                                    // "exec cmd" JSON goes under dcmd and "set property" JSON
                                    // under properties. Each is stored as a Gson JsonObject, not a
                                    // string.
                                    Gson gson = new Gson();
                                    try {
                                        JsonObject jsonObject = gson.fromJson(pluseData, JsonObject.class);
                                        if (StringUtil2.isEqual("exec cmd",
                                                order)) {
                                            params.put("dcmd", jsonObject);
                                        } else {
                                            params.put("properties", jsonObject);
                                        }
                                    } catch (Exception e) {
                                        // Bad JSON is only printed. The row is still added,
                                        // without dcmd or properties, and the loop carries on.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            params.put("actionName", cursor.getString(cursor.getColumnIndex("actionName")));
                        }
                        // delayTime is added after the branch, so tts, music and other outputs all
                        // carry it.
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Lists a linkage's live "custom notification" outputs as appNotify entries. Their id and name
     * are empty strings and their location is an empty map. Params hold only actionName and
     * delayTime.
     */
    public List<CtrlInfo> getLinkageNotifyInfos(String linkageId) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(linkageId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // Only the linkageOutput table is read, so no device, room or family join can
                    // drop a notification row.
                    String sql = "select s.* from linkageOutput s " +
                            " where s.command = 'custom notification' and s.delFlag = 0 and s.linkageId = ?";
                    cursor = database.rawQuery(sql, new String[]{linkageId});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("appNotify");
                        info.setId("");
                        info.setName("");
                        Map location = new HashMap<String, String>();
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        params.put("actionName", cursor.getString(cursor.getColumnIndex("actionName")));
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Turns a linkage's live group outputs into "group" CtrlInfo entries named after the group.
     * Location comes from the group's room and floor, and params carry the raw command fields.
     */
    public List<CtrlInfo> getLinkageGroupInfos(String linkageId, boolean isDetailInfo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(linkageId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // Only rows with outPutTag = 1 are read, and the inner JOIN drops any output
                    // whose deviceId has no deviceGroup row with that groupId.
                    String sql = "select d.groupName,r.roomId,r.roomName,f.floorId,f.floorName,s.* from linkageOutput s" +
                            " join deviceGroup d on s.deviceId = d.groupId" +
                            " left join room r on d.roomId = r.roomId" +
                            " left join floor f on r.floorId = f.floorId" +
                            " where s.linkageId = ? and s.delFlag = 0 and s.outPutTag = 1";

                    cursor = database.rawQuery(sql, new String[]{linkageId});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("group");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        info.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                        Map location = new HashMap<String, String>();
                        location.put("roomId", cursor.getString(cursor.getColumnIndex("roomId")));
                        location.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
                        if (isDetailInfo) {
                            location.put("floorId", cursor.getString(cursor.getColumnIndex("floorId")));
                            location.put("floorName", cursor.getString(cursor.getColumnIndex("floorName")));
                        }
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        //分组
                        params.put("order", cursor.getString(cursor.getColumnIndex("command")));
                        params.put("value1", cursor.getString(cursor.getColumnIndex("value1")));
                        params.put("value2", cursor.getString(cursor.getColumnIndex("value2")));
                        params.put("value3", cursor.getString(cursor.getColumnIndex("value3")));
                        params.put("value4", cursor.getString(cursor.getColumnIndex("value4")));
                        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
                        // Unlike the device path, any non-empty pluseData is parsed as properties,
                        // whatever the command. A parse failure is printed and the properties key
                        // is left out.
                        if (!TextUtils.isEmpty(pluseData)) {
                            //设备属性设置
                            Gson gson = new Gson();
                            try {
                                JsonObject jsonObject = gson.fromJson(pluseData, JsonObject.class);
                                params.put("properties", jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        params.put("actionName", cursor.getString(cursor.getColumnIndex("actionName")));
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Lists a linkage's live "automation control" outputs as "linkage" entries. The id is the
     * targeted linkage's id, taken from the output's deviceId column. Params hold isPause and
     * delayTime.
     */
    public List<CtrlInfo> getLinkageAutomationInfos(String linkageId) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(linkageId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // The LEFT JOIN keeps outputs whose target linkage is missing; its name then
                    // reads as null.
                    String sql = "select t.*,l.linkageName from " +
                            "(select * from linkageOutput where " +
                            " linkageId = ? and command = 'automation control' and delFlag = 0) t " +
                            "left join " +
                            "linkage l on " +
                            "t.deviceId = l.linkageId";

                    cursor = database.rawQuery(sql, new String[]{linkageId});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("linkage");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        // linkageName follows all linkageOutput columns
                        info.setName(cursor.getString(22));
                        Map location = new HashMap<String, String>();
                        //数字0为不暂停,数字1为暂停
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        // isPause is the raw value1 string, not converted to a number or boolean.
                        params.put("isPause", cursor.getString(cursor.getColumnIndex("value1")));
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Lists a linkage's live "scene control" outputs as "scene" entries. The name comes from the
     * output's actionName, not from the scene, and location is taken from scene_view.
     */
    public List<CtrlInfo> getLinkageSceneInfos(String linkageId, boolean isDetailInfo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(linkageId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {

                    // The LEFT JOIN to scene_view keeps outputs whose scene is not found, with
                    // null location values. The scene's own sceneName is selected but not read
                    // below.
                    String sql = "select l.*,s.sceneName,s.roomId,s.roomName,s.floorId,s.floorName from linkageOutput l" +
                            " left join  scene_view s on " +
                            " l.deviceId = s.sceneNo " +
                            " where l.command = 'scene control' and l.delFlag = 0 and l.linkageId = ? ";
                    cursor = database.rawQuery(sql, new String[]{linkageId});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("scene");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        // A null actionName becomes "" so the name is never null; location values
                        // can still be null.
                        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
                        if (actionName == null) {
                            actionName = "";
                        }
                        info.setName(actionName);
                        Map location = new HashMap<String, String>();
                        location.put("roomId", cursor.getString(cursor.getColumnIndex("roomId")));
                        location.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
                        if (isDetailInfo) {
                            location.put("floorId", cursor.getString(cursor.getColumnIndex("floorId")));
                            location.put("floorName", cursor.getString(cursor.getColumnIndex("floorName")));
                        }
                        // Scene entries carry only delayTime in params.
                        Map params = new HashMap<String, String>();
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setLocation(location);
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Lists a linkage's live arm and disarm outputs as "security" entries named after the family.
     * deviceId holds the family id. The command is mapped to a status string.
     */
    public List<CtrlInfo> getLinkageSecurityInfos(String userId, String linkageId) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(linkageId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // Because the WHERE clause tests f.userId, outputs with no matching family, or
                    // one owned by another user, are filtered out even though the join is LEFT.
                    String sql = "select s.*,f.familyName from linkageOutput s" +
                            " left join family f on s.deviceId = f.familyId " +
                            " where command in ('outside security','inside security','cancel security') and f.userId = ? and s.delFlag = 0 and s.linkageId = ? ";

                    cursor = database.rawQuery(sql, new String[]{userId, linkageId});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("security");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        info.setName(cursor.getString(cursor.getColumnIndex("familyName")));
                        Map location = new HashMap<String, String>();
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        // These are local constants repeated in the scene version; a change must
                        // be made in both places.
                        final String SECURITY_TYPE_CANCEL_SECURITY = "cancel_security";
                        final String SECURITY_TYPE_INSIDE_SECURITY = "inside_security";
                        final String SECURITY_TYPE_OUTSIDE_SECURITY = "outside_security";
                        String command = cursor.getString(cursor.getColumnIndex("command"));
                        // The comparison ignores case. A command matching none of the three keeps
                        // status "", though the SQL filter admits only those three values.
                        String status = "";
                        if ("cancel security".equalsIgnoreCase(command)) {
                            status = SECURITY_TYPE_CANCEL_SECURITY;
                        } else if ("inside security".equalsIgnoreCase(command)) {
                            status = SECURITY_TYPE_INSIDE_SECURITY;
                        } else if ("outside security".equalsIgnoreCase(command)) {
                            status = SECURITY_TYPE_OUTSIDE_SECURITY;
                        }
                        params.put("status", status);
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Lists a scene's live "custom notification" bindings as appNotify entries. They are built the
     * same way as getLinkageNotifyInfos but read from sceneBind by sceneNo.
     */
    public List<CtrlInfo> getSceneNotifyInfos(String sceneNo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(sceneNo)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // No joins are used, so every matching sceneBind row produces one entry.
                    String sql = "select s.* from sceneBind s " +
                            " where s.command = 'custom notification' and s.delFlag = 0 and s.sceneNo = ?";
                    cursor = database.rawQuery(sql, new String[]{sceneNo});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("appNotify");
                        info.setId("");
                        info.setName("");
                        Map location = new HashMap<String, String>();
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        params.put("actionName", cursor.getString(cursor.getColumnIndex("actionName")));
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * The scene version of getLinkageDeviceInfos: it reads sceneBind rows and applies the same
     * join filters and the same command-based params.
     */
    public List<CtrlInfo> getSceneDeviceInfos(String sceneNo, boolean isDetailInfo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(sceneNo)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // The inner JOIN on device, the deviceType -2 exclusion and the device delFlag
                    // all drop rows; room and floor stay optional.
                    String sql = "select d.deviceName,r.roomId,r.roomName,f.floorId,f.floorName,s.* from sceneBind s" +
                            " join device d on s.deviceId = d.deviceId" +
                            " left join room r on d.roomId = r.roomId" +
                            " left join floor f on r.floorId = f.floorId" +
                            " where s.sceneNo = ? and s.delFlag = 0 and d.deviceType not in (-2) and d.delFlag = 0";

                    cursor = database.rawQuery(sql, new String[]{sceneNo});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("device");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        info.setName(cursor.getString(cursor.getColumnIndex("deviceName")));
                        Map location = new HashMap<String, String>();
                        location.put("roomId", cursor.getString(cursor.getColumnIndex("roomId")));
                        location.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
                        if (isDetailInfo) {
                            location.put("floorId", cursor.getString(cursor.getColumnIndex("floorId")));
                            location.put("floorName", cursor.getString(cursor.getColumnIndex("floorName")));
                        }
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        // Dispatch matches the linkage path: tts, then music, then the general
                        // shape with order, values, optional JSON and actionName.
                        String order = cursor.getString(cursor.getColumnIndex("command"));
                        if (StringUtil2.isEqual(order, "tts play")) {
                            info.setType("tts");
                            params.put("text", cursor.getString(cursor.getColumnIndex("actionName")));
                        } else if (StringUtil2.isEqual(order, "song control")) {
                            info.setType("music");
                            Map musicControlParams = ControlRecordUtils.buildMusicControlParams(
                                    cursor.getInt(cursor.getColumnIndex("value1")),
                                    cursor.getInt(cursor.getColumnIndex("value2")));
                            params.putAll(musicControlParams);
                        } else {
                            //其他设备
                            params.put("order", order);
                            // Here value1-value4 are read with getInt, so scene entries hold
                            // Integer values where linkage entries hold Strings.
                            params.put("value1", cursor.getInt(cursor.getColumnIndex("value1")));
                            params.put("value2", cursor.getInt(cursor.getColumnIndex("value2")));
                            params.put("value3", cursor.getInt(cursor.getColumnIndex("value3")));
                            params.put("value4", cursor.getInt(cursor.getColumnIndex("value4")));
                            String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
                            if (!TextUtils.isEmpty(pluseData)) {
                                //添加指定设备和属性设置
                                if (StringUtil2.isEqual("exec cmd",
                                        order) || StringUtil2.isEqual("set property",
                                        order)) {
                                    // JSON goes to dcmd for "exec cmd" and to properties for "set
                                    // property". A parse failure is only printed and the row is
                                    // kept.
                                    Gson gson = new Gson();
                                    try {
                                        JsonObject jsonObject = gson.fromJson(pluseData, JsonObject.class);
                                        if (StringUtil2.isEqual("exec cmd",
                                                order)) {
                                            params.put("dcmd", jsonObject);
                                        } else {
                                            params.put("properties", jsonObject);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            params.put("actionName", cursor.getString(cursor.getColumnIndex("actionName")));
                        }
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * The scene version of getLinkageGroupInfos: group bindings in sceneBind become "group"
     * entries with the raw command fields.
     */
    public List<CtrlInfo> getSceneGroupInfos(String sceneNo, boolean isDetailInfo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(sceneNo)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // sceneBindTag = 1 selects group bindings, and the inner JOIN drops any
                    // binding whose deviceId has no deviceGroup row.
                    String sql = "select d.groupName,r.roomId,r.roomName,f.floorId,f.floorName,s.* from sceneBind s" +
                            " join deviceGroup d on s.deviceId = d.groupId" +
                            " left join room r on d.roomId = r.roomId" +
                            " left join floor f on r.floorId = f.floorId" +
                            " where s.sceneNo = ? and s.delFlag = 0 and s.sceneBindTag = 1";

                    cursor = database.rawQuery(sql, new String[]{sceneNo});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("group");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        info.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                        Map location = new HashMap<String, String>();
                        location.put("roomId", cursor.getString(cursor.getColumnIndex("roomId")));
                        location.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
                        if (isDetailInfo) {
                            location.put("floorId", cursor.getString(cursor.getColumnIndex("floorId")));
                            location.put("floorName", cursor.getString(cursor.getColumnIndex("floorName")));
                        }
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        //分组
                        params.put("order", cursor.getString(cursor.getColumnIndex("command")));
                        params.put("value1", cursor.getString(cursor.getColumnIndex("value1")));
                        params.put("value2", cursor.getString(cursor.getColumnIndex("value2")));
                        params.put("value3", cursor.getString(cursor.getColumnIndex("value3")));
                        params.put("value4", cursor.getString(cursor.getColumnIndex("value4")));
                        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
                        // Any non-empty pluseData is parsed into properties whatever the command;
                        // bad JSON is printed and the key is omitted.
                        if (!TextUtils.isEmpty(pluseData)) {
                            //设备属性设置
                            Gson gson = new Gson();
                            try {
                                JsonObject jsonObject = gson.fromJson(pluseData, JsonObject.class);
                                params.put("properties", jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        params.put("actionName", cursor.getString(cursor.getColumnIndex("actionName")));
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Lists a scene's live "automation control" bindings as "linkage" entries. Each holds the
     * targeted linkage id, its name, and isPause and delayTime params.
     */
    public List<CtrlInfo> getSceneAutomationInfos(String sceneNo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(sceneNo)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // The LEFT JOIN keeps bindings whose target linkage is missing, giving a null
                    // name.
                    String sql = "select t.*,l.linkageName from " +
                            "(select * from sceneBind where " +
                            " sceneNo = ? and command = 'automation control' and delFlag = 0) t " +
                            "left join " +
                            "linkage l on " +
                            "t.deviceId = l.linkageId";

                    cursor = database.rawQuery(sql, new String[]{sceneNo});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("linkage");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        // linkageName follows all sceneBind columns
                        info.setName(cursor.getString(21));
                        Map location = new HashMap<String, String>();
                        //数字0为不暂停,数字1为暂停
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();
                        // isPause is the raw value1 string, as in the linkage version.
                        params.put("isPause", cursor.getString(cursor.getColumnIndex("value1")));
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }


    /**
     * The scene version of getLinkageSecurityInfos: sceneBind arm and disarm rows for families
     * owned by userId become "security" entries with a mapped status.
     */
    public List<CtrlInfo> getSceneSecurityInfos(String userId, String sceneNo) {
        List<CtrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(sceneNo)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // The f.userId test in WHERE removes rows without a matching family, so a null
                    // or unknown userId yields an empty list.
                    String sql = "select s.*,f.familyName from sceneBind s" +
                            " left join family f on s.deviceId = f.familyId " +
                            " where command in ('outside security','inside security','cancel security') and f.userId = ? and s.delFlag = 0 and s.sceneNo = ? ";

                    cursor = database.rawQuery(sql, new String[]{userId, sceneNo});
                    while (cursor.moveToNext()) {
                        CtrlInfo info = new CtrlInfo();
                        info.setType("security");
                        info.setId(cursor.getString(cursor.getColumnIndex("deviceId")));
                        info.setName(cursor.getString(cursor.getColumnIndex("familyName")));
                        Map location = new HashMap<String, String>();
                        info.setLocation(location);

                        Map params = new HashMap<String, String>();

                        final String SECURITY_TYPE_CANCEL_SECURITY = "cancel_security";
                        final String SECURITY_TYPE_INSIDE_SECURITY = "inside_security";
                        final String SECURITY_TYPE_OUTSIDE_SECURITY = "outside_security";
                        // The three commands map case-insensitively to their underscore forms;
                        // anything else leaves status as "".
                        String command = cursor.getString(cursor.getColumnIndex("command"));
                        String status = "";
                        if ("cancel security".equalsIgnoreCase(command)) {
                            status = SECURITY_TYPE_CANCEL_SECURITY;
                        } else if ("inside security".equalsIgnoreCase(command)) {
                            status = SECURITY_TYPE_INSIDE_SECURITY;
                        } else if ("outside security".equalsIgnoreCase(command)) {
                            status = SECURITY_TYPE_OUTSIDE_SECURITY;
                        }
                        params.put("status", status);
                        params.put("delayTime", cursor.getString(cursor.getColumnIndex("delayTime")));
                        info.setParam(params);
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        // The list may be partial if a row failed midway, since entries added before the exception
        // are kept.
        return list;
    }


}
