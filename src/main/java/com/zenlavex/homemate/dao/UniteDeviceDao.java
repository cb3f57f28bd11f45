/*
 * Reads devices and device groups from the local SQLite database and returns both as UniteDevice
 * objects, so one list can mix real devices with groups. Each public lookup first writes an inner
 * select over device or deviceGroup. It then hands that select to buildUniteDeviceSql or
 * buildDeviceGroupSql, which add status values, property JSON, room and floor names and card-type
 * data as the same 35 columns in the same order. Where both kinds are wanted, the two wrapped
 * queries are joined with UNION ALL and sorted by createTime. readDevice turns every row into a
 * UniteDevice, reading some columns by name and some by position. Every query runs while holding
 * HomemateDatabaseHelper.TRANSACTION_LOCK and reads the current user id from preferences.
 */
package com.zenlavex.homemate.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.UniteDevice;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps no per-query state; each public lookup takes the shared lock on its own, so callers need
 * no particular call order.
 */
public class UniteDeviceDao extends BaseDao2 {

    /**
     * Private so the eagerly created instance below is the only one.
     */
    private UniteDeviceDao() {
    }

    private static UniteDeviceDao instance = new UniteDeviceDao();

    public static UniteDeviceDao getInstance() {
        return instance;
    }

    /**
     * Maps the row the cursor currently points at, so the caller must have moved the cursor onto a
     * row first. It works for rows from either builder because both emit the same column names in
     * the same order.
     */
    public UniteDevice readDevice(Cursor cursor) {
        UniteDevice uniteDevice = new UniteDevice();
        // property is the JSON object built by json_group_object from devicePropertyStatus, or ''
        // when the device has no matching properties.
        uniteDevice.setProperty(cursor.getString(cursor.getColumnIndex("property")));
        // deviceList is '' for device rows; for group rows it is the JSON-like summary text with
        // counts and members.
        uniteDevice.setDeviceList(cursor.getString(cursor.getColumnIndex(GROUP_DEVICE_LIST)));
        // Columns 2 to 8 are read by position: statusId, value1 to value4, online and alarmType
        // are the third to ninth items in both builders' select lists. Reordering either list
        // would silently put values into the wrong fields.
        uniteDevice.setStatusId(cursor.getString(2));
        uniteDevice.setValue1(cursor.getInt(3));
        uniteDevice.setValue2(cursor.getInt(4));
        uniteDevice.setValue3(cursor.getInt(5));
        uniteDevice.setValue4(cursor.getInt(6));
        uniteDevice.setOnline(cursor.getInt(7));
        uniteDevice.setAlarmType(cursor.getInt(8));
        // cardType is a JSON object mapping sort type to attribute for this user and family, or
        // null when no sort row exists, since it comes from a left join.
        uniteDevice.setCardType(cursor.getString(cursor.getColumnIndex(STAR_CARD_TYPE)));
        uniteDevice.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        uniteDevice.setFloorId(cursor.getString(cursor.getColumnIndex("floorId")));
        uniteDevice.setFloorName(cursor.getString(cursor.getColumnIndex("floorName")));
        uniteDevice.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        uniteDevice.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
        uniteDevice.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        uniteDevice.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        uniteDevice.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        // The remaining reads look columns up by alias, so these names must match the aliases both
        // builders produce. A group row carries deviceType 10086 and puts group fields in device
        // slots: groupType in subDeviceType, slowBrightness in endpoint, slowOut in appDeviceId
        // and powerStatus in isPreset.
        uniteDevice.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        uniteDevice.setSubDeviceType(cursor.getInt(cursor.getColumnIndex("subDeviceType")));
        uniteDevice.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        uniteDevice.setEndpoint(cursor.getInt(cursor.getColumnIndex("endpoint")));
        uniteDevice.setModel(cursor.getString(cursor.getColumnIndex("model")));
        uniteDevice
                .setBlueExtAddr(cursor.getString(cursor.getColumnIndex("blueExtAddr")));
        uniteDevice.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        uniteDevice.setAppDeviceId(cursor.getInt(cursor.getColumnIndex("appDeviceId")));
        uniteDevice.setIrDeviceId(cursor.getString(cursor.getColumnIndex("irDeviceId")));
        uniteDevice.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        uniteDevice.setIsPreset(cursor.getInt(cursor.getColumnIndex("isPreset")));
        uniteDevice.setWifiFlag(cursor.getInt(cursor.getColumnIndex("wifiFlag")));
        uniteDevice.setDeviceFlag(cursor.getInt(cursor.getColumnIndex("deviceFlag")));
        uniteDevice.setDeviceModelType(cursor.getInt(cursor.getColumnIndex("deviceModelType")));
        uniteDevice.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
        // createTime and delFlag are read only when the column exists (index above -1); otherwise
        // their setters are not called.
        int columnIndex = cursor.getColumnIndex("createTime");
        if (columnIndex > -1) {
            // For device rows with wifiFlag 1 this value is the gateway bind time
            // (gateWayCreateTime); otherwise it is the device's own createTime.
            uniteDevice.setCreateTime(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("delFlag");
        if (columnIndex > -1) {
            uniteDevice.setDelFlag(cursor.getInt(columnIndex));
        }

        return uniteDevice;
    }

    /**
     * Column aliases shared with the SQL text: buildDeviceGroupSql names its summary column
     * deviceList, and both builders alias the sort data as cardType.
     */
    private static final String GROUP_DEVICE_LIST = "deviceList";
    private static final String STAR_CARD_TYPE = "cardType";

    /**
     * Quotes a value as an SQLite string literal by wrapping it in single quotes and doubling
     * inner quotes, so O'Neil becomes 'O''Neil'. A null value first becomes the text null through
     * String.valueOf, so it matches only rows holding that text.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Wraps a select over deviceGroup so each group becomes one row shaped like a device row. The
     * inner select is spliced in raw and must return groupId, groupName, groupType, roomId,
     * familyId, slowBrightness, slowOut, powerStatus, createTime and delFlag. Device-only columns
     * such as uid, extAddr and model are filled with '' or 0. deviceModelType 0 and parentId ''
     * keep the column count and order equal to buildUniteDeviceSql, which UNION ALL needs.
     */
    private String buildDeviceGroupSql(String sql, String currentFamilyId, String userId) {
        // Each group is left-joined to its undeleted members with their status, device row and
        // onoff_status property, then grouped by groupId. Members with deviceType above 500 count
        // as on or off by onOff 'on' or 'off'; others count by value1, 0 for on and 1 for off. In
        // both cases a member counts only while online is 1. For example, three online members of
        // a low type with value1 0, 0 and 1 give onAndOnlineCount "2" and offAndOnlineCount "1".
        // The member array lists deviceId, model and deviceFlag per member.
        sql = String.format(Locale.ENGLISH,
                "select case when ds.pv not NULL then ds.pv else '' end  as property,deviceList,ds.statusId,ds.value1,ds.value2,ds.value3,ds.value4,ds.online,ds.alarmType,st.cardType as cardType,d2.familyId," +
                        // d2.*的冗余字段
                        "0 as deviceModelType,'' as parentId ,\n" +
                        //从群组数据中查询 楼层id信息       -  使用默认楼层进行补充
                        "                           case when fr.floorId ISNULL then  (select case when t.floorId ISNULL  then '' else t.floorId end as floorId  from (select  r.floorId from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d2.familyId and delFlag = 0)) t)  else fr.floorId end as floorId,\n" +
                        // 楼层名称
                        "                           case when fr.floorName ISNULL then  (select case when t.floorName ISNULL  then '' else t.floorName end as floorName  from(select  floorName from (select -1 as defaultRoomType) c left join (select r.roomType,f.floorName from room r left join floor f on r.floorId == f.floorId  where f.familyId = d2.familyId and r.delFlag = 0 and f.delFlag = 0) r  on c.defaultRoomType = r.roomType) t)  else fr.floorName end as floorName,\n" +
                        //房间id
                        "                           case when fr.roomId ISNULL then (select case when t.roomId ISNULL  then '' else t.roomId end as roomId  from (select  r.roomId from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d2.familyId and delFlag = 0)) t)  else fr.roomId end as roomId,\n" +
                        // 房间名称
                        "                           case when fr.roomName ISNULL then  (select case when t.roomName ISNULL  then '' else t.roomName end as roomName  from (select  r.roomName from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d2.familyId and delFlag = 0)) t)  else fr.roomName end as roomName,\n" +
                        "                                                  d2.uid,d2.deviceId,deviceName,deviceType,subDeviceType,extAddr,endpoint,model,blueExtAddr,version,appDeviceId,irDeviceId,company,isPreset,d2.createTime,wifiFlag,deviceFlag,d2.delFlag \n" +
                        "                           from \n" +
                        "                           ( \n" +
                        "                                           select ('{' ||'\"totalCount\"'||':'|| '\"'||count(*)||'\"' || ' , ' || \n" +
                        "                                                                           '\"deviceList\"'||':'||''||deviceList||'' || ' , ' || \n" +
                        "                                                                           '\"onAndOnlineCount\"'||':'|| '\"'||count(case when deviceType > 500 then case when online = 1 and onOff = 'on' then 1 end else case when online = 1 and value1 = 0 then 1 end end)||'\"' || '  , ' || \n" +
                        "                                                                           '\"offAndOnlineCount\"'||':'|| '\"'||count(case when deviceType > 500 then case when online = 1 and onOff = 'off' then 1 end else case when online = 1 and value1 = 1 then 1 end end)||'\"' || ' , ' || \n" +
                        "                                                                           '\"offlineCount\"'||':'|| '\"'||count(case when online = 0 then 1 end)||'\"'|| '}') deviceList, \n" +
                        "                                                                           familyId,roomId,'' as uid,groupId as deviceId,groupName as deviceName,10086 as deviceType,groupType as subDeviceType,'' as extAddr,slowBrightness as endpoint,'' as model,'' as blueExtAddr,'' as version,slowOut as appDeviceId,'' as irDeviceId,'' as company,powerStatus as isPreset,createTime,0 as wifiFlag ,0 as deviceFlag ,delFlag from ( \n" +
                        "                                                                            select dg.*,value1,value2,value3,value4,online,onOff,deviceType,( \n" +
                        "                                                                      SELECT json_group_array(json_object('deviceId', m.deviceId,'model',m.model,'deviceFlag',m.deviceFlag)) \n" +
                        "                                                                      FROM (SELECT m.groupMemberId,m.groupId,d.model,d.deviceId,dd.deviceFlag from groupMember m LEFT JOIN device d on m.deviceId = d.deviceId LEFT JOIN deviceDesc dd on d.model = dd.model  WHERE  m.deviceId = d.deviceId and m.delFlag = 0 and dd.delFlag = 0) m \n" +
                        "                                                                      WHERE m.groupId = dg.groupId \n" +
                        "                                                                  ) AS deviceList,alarmType from (%s) dg left join ( \n" +
                        "                                                                                    select * from groupMember gm left join deviceStatus_view3 ds on gm.deviceId = ds.deviceId left join device on device.deviceId = gm.deviceId LEFT JOIN ( SELECT  deviceId, value as 'onOff'  FROM devicePropertyStatus dps WHERE dps.property = 'onoff_status') dpsr on dpsr.deviceId = gm.deviceId  where gm.delFlag = 0 and ds.delFlag = 0 \n" +
                        "                                                                             ) gs on dg.groupId = gs.groupId \n" +
                        "                                                                   ) d3 group by groupId \n" +
                        "                                   ) d2 left join ( \n" +
                        "                                                select dps.pv, ds1.deviceId,ds1.statusId,ds1.value1,ds1.value2,ds1.value3,ds1.value4,ds1.online,ds1.alarmType from deviceStatus_view3 ds1 left join (select deviceId, json_group_object(property,value)  pv from devicePropertyStatus where delFlag = 0  group by deviceId ) dps on ds1.deviceId = dps.deviceId  where ds1.delFlag = 0 \n" +
                        "                                                ) ds on d2.deviceId = ds.deviceId\n" +
                        "                           left join \n" +
                        "                           ( select r.roomId,f.floorId,r.roomName,f.floorName,f.familyId from room r left join floor f on r.floorId == f.floorId  where r.delFlag = 0 and f.delFlag = 0 ) fr \n" +
                        "                           on d2.roomId == fr.roomId                            left join (select dataId, json_group_object(type,attribute) cardType from sort where familyId = %s and userId = %s and (type = 'home_device_card' or type = 'room_device_card' or type = 'system_device_card') group by dataId) st on d2.deviceId = st.dataId",
                sql, sqlLiteral(currentFamilyId), sqlLiteral(userId));
        // When the group's roomId matches no undeleted room and floor, floorId, floorName, roomId
        // and roomName fall back to the room with roomType -1 on an undeleted floor of the group's
        // family, or '' if there is none. Status and property data are joined on the groupId
        // placed in deviceId. cardType comes from sort rows of this family and user for the three
        // device-card types.
        return sql;
    }

    /**
     * 把多个表合为一个视图，因为同一个设备可以在多张表之间重复，为了限制重复的数据q出现，将重复的数据全部装到数据体内，使得返回值变少
     */
    private String buildUniteDeviceSql(String sql, String familyId, String userId) {
        // Wraps a device select so each device gains its status, property JSON, room and floor
        // names and card data. The inner select is spliced in raw and must expose familyId,
        // deviceModelType, parentId, roomId, model, createTime, gateWayCreateTime and the other
        // device columns named here. deviceDesc supplies wifiFlag and deviceFlag, matched by model
        // among undeleted rows whose source is one of the two listed values. Rows of deviceType 93
        // survive only with subDeviceType -1, -2 or 96 and deviceFlag 0; every other type passes.
        // Room and floor names use only floors of familyId, with the same roomType -1 fallback as
        // groups.
        sql = String.format(Locale.ENGLISH,
                "select case when ds.pv not NULL then ds.pv else '' end  as property,'' as deviceList,ds.statusId,ds.value1,ds.value2,ds.value3,ds.value4,ds.online,ds.alarmType,st.cardType as cardType," +
                        "                      d.* from (" +
                        "                              select  d2.familyId,d2.deviceModelType,d2.parentId," +
                        //从群组数据中查询 楼层id信息       -  使用默认楼层进行补充
                        "                              case when fr.floorId ISNULL then  (select case when t.floorId ISNULL  then '' else t.floorId end as floorId  from (select  r.floorId from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d2.familyId and delFlag = 0)) t)  else fr.floorId end as floorId," +
                        // 楼层名称
                        "                              case when fr.floorName ISNULL then  (select case when t.floorName ISNULL  then '' else t.floorName end as floorName  from(select  floorName from (select -1 as defaultRoomType) c left join (select r.roomType,f.floorName from room r left join floor f on r.floorId == f.floorId  where f.familyId = d2.familyId and r.delFlag = 0 and f.delFlag = 0) r  on c.defaultRoomType = r.roomType) t)  else fr.floorName end as floorName," +
                        //房间id
                        "                              case when fr.roomId ISNULL then (select case when t.roomId ISNULL  then '' else t.roomId end as roomId  from (select  r.roomId from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d2.familyId and delFlag = 0)) t)  else fr.roomId end as roomId," +
                        // 房间名称
                        "                              case when fr.roomName ISNULL then  (select case when t.roomName ISNULL  then '' else t.roomName end as roomName  from (select  r.roomName from (select -1 as defaultRoomType) d left join room r  on d.defaultRoomType = r.roomType and r.floorId  in (select floorId from floor where familyId = d2.familyId and delFlag = 0)) t)  else fr.roomName end as roomName," +
                        "                              uid,deviceId,deviceName,deviceType,subDeviceType,extAddr,endpoint,model,blueExtAddr,version,appDeviceId,irDeviceId,company,isPreset,(select case when wifiFlag = 1 then gateWayCreateTime else createTime end) as createTime,wifiFlag,deviceFlag,delFlag" +
                        "                              from" +
                        "                              ( SELECT d1.*,dsc.wifiFlag,dsc.deviceFlag from (%s) d1 left JOIN deviceDesc dsc on d1.model = dsc.model and dsc.delFlag = 0 and source in('','Zhijia365')) d2 " +
                        "                              left join" +
                        "                              ( select r.roomId,f.floorId,r.roomName,f.floorName,f.familyId from room r left join floor f on r.floorId == f.floorId  where r.delFlag = 0 and f.delFlag = 0 and f.familyId = %s) fr " +
                        "                              on d2.roomId == fr.roomId  where CASE WHEN d2.deviceType = 93 THEN  CASE  WHEN d2.subDeviceType  IN (-1,-2,96) AND d2.deviceFlag = 0 THEN 1  ELSE 0  END ELSE 1 END" +
                        "                      ) d" +
                        "                      left join" +
                        "                      (" +
                        "                              select dps.pv, ds1.* from (SELECT deviceId, MAX(updateTime) AS updateTime FROM deviceStatus_view3 WHERE delFlag = 0 GROUP BY deviceId) latest JOIN deviceStatus_view3 " +
                        "ds1 ON ds1.deviceId = latest.deviceId AND ds1.updateTime = latest.updateTime left join (" +
                        "                                              select deviceId, json_group_object(property,value)  pv from devicePropertyStatus where delFlag = 0 and (property like  %s or property = 'objectLimitList')    group by deviceId " +
                        "                                      )  dps on ds1.deviceId = dps.deviceId  where ds1.delFlag = 0 " +
                        "                      ) ds" +
                        "                      on d.deviceId = ds.deviceId and ds.delFlag = 0 " +
                        "                      left join (select dataId, json_group_object(type,attribute) cardType from sort where familyId = %s and userId = %s and (type = 'home_device_card' or type = 'room_device_card' or type = 'system_device_card') group by dataId) st on d.deviceId = st.dataId",
                sql, sqlLiteral(familyId), "'%\\_%' ESCAPE '\\'", sqlLiteral(familyId), sqlLiteral(userId));
        // Status comes from the deviceStatus_view3 row with the greatest updateTime per deviceId;
        // should two rows share that time, both join and the device appears twice. The property
        // JSON keeps only names containing a literal underscore, plus objectLimitList. The LIKE
        // pattern '%\_%' with ESCAPE '\' stops _ from acting as a one-character wildcard, so
        // onoff_status is kept and color is dropped. That pattern is not passed through sqlLiteral
        // because it carries its own ESCAPE clause.
        return sql;
    }

    /**
     * Returns the group with this id in the current family as a device-shaped row. It returns null
     * when no undeleted group of type 3, 4 or 9 matches or when the query fails.
     */
    public UniteDevice getGroupDevice(String groupId) {
        // Every lookup holds HomemateDatabaseHelper.TRANSACTION_LOCK for its whole run, so it
        // cannot interleave with other code synchronizing on that lock.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            UniteDevice uniteDevice = null;
            Cursor cursor = null;
            try {
                String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext());
                String sql = String.format(Locale.ENGLISH,
                        "select * from deviceGroup where groupType in (3,4,9) and groupId = %s and familyId = %s and delFlag = 0",
                        sqlLiteral(groupId), sqlLiteral(currentFamilyId));
                sql = buildDeviceGroupSql(sql, currentFamilyId, userId);
                cursor = getDatabase().rawQuery(sql, null);
                // When no row comes back, uniteDevice stays null.
                if (cursor.moveToFirst()) {
                    uniteDevice = readDevice(cursor);
                }
            } catch (Exception e) {
                // Failures are logged and swallowed, so the caller sees null just as for an
                // unknown group id.
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                // Runs on success and failure alike, so the cursor is released before the lock is.
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return uniteDevice;
        }
    }

    /**
     * Despite its name, familyIds is used as the id list for both parts: the same joined text
     * filters device.deviceId and deviceGroup.groupId, so the set may mix device and group ids.
     * Devices must sit behind a gateway bound to currentFamilyId, with both delete flags 0.
     */
    public List<UniteDevice> getDevicesAndGroups(String currentFamilyId, Set<String> familyIds) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<UniteDevice> deviceList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String string = DeviceTypeUtil.joinQuotedSet(familyIds);
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext());
                String sql = String.format(Locale.ENGLISH,
                        "select device.deviceId,device.uid,device.extAddr,device.endpoint,device.profileID,device.deviceName,device.appDeviceId,device.deviceType,device.subDeviceType,device.zoneId,device.roomId,device.IrDeviceId," +
                                "device.company,device.model,device.version,device.createTime,device.updateTime,device.blueExtAddr,device.isPreset, device.delFlag,u.familyId,u.createTime as gateWayCreateTime,u.delFlag as " +
                                "gateWayDelFlag,device.deviceModelType,device.parentId from device" +
                                " left join userGatewayBind u on device.uid = u.uid where device.delFlag = 0 and u.delFlag = 0 and u.familyId = %s and device.deviceId in (%s) ",
                        sqlLiteral(currentFamilyId), string);
                sql = buildUniteDeviceSql(sql, currentFamilyId, userId);
                // UNION ALL keeps every row of both parts and matches columns by position, which
                // is why the two builders emit identical column lists.
                sql = sql + " UNION ALL ";
                String groupSql = String.format(Locale.ENGLISH,
                        "select * from deviceGroup where groupType in (3,4,9) and familyId = %s and delFlag = 0 and groupId in (%s)",
                        sqlLiteral(currentFamilyId), string);
                groupSql = buildDeviceGroupSql(groupSql, currentFamilyId, userId);
                // This ORDER BY applies to the whole compound query, so devices and groups come
                // back interleaved by createTime, with wifi devices placed by their gateway bind
                // time.
                String sort_sql = " order by createTime";
                sql = sql + groupSql + sort_sql;

                cursor = getDatabase().rawQuery(sql, null);
                // Each row, device or group alike, goes through readDevice in the sorted order.
                while (cursor.moveToNext()) {
                    deviceList.add(readDevice(cursor));
                }
            } catch (Exception e) {
                // On failure the rows already added are kept, so the returned list may be partial
                // or empty but never null.
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return deviceList;
        }
    }

    /**
     * Returns every shown device of the family plus every undeleted group of type 3, 4 or 9,
     * sorted together by createTime.
     */
    public List<UniteDevice> getFamilyDevices(String currentFamilyId) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<UniteDevice> deviceList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext());
                // A device row must belong to a gateway bound to the family and have a type from
                // getTypesString02 with a sub type outside getExcludedSubTypes. It must not be the
                // mirror placeholder model or carry the homepage_hidden setting with value 1. For
                // deviceType 81 it must also not be one of the two listed models.
                String sql = String.format(Locale.ENGLISH,
                        "select device.* ,u.familyId,u.createTime as gateWayCreateTime from device " +
                                " left join userGatewayBind u on device.uid = u.uid where u.delFlag = 0 and device.uid in (SELECT DISTINCT uid FROM userGatewayBind WHERE familyId = %s and delFlag = 0) and device.deviceType in(%s) and device.subDeviceType not in(%s) and device.model != 'VirtualModelidForMirror' and  device.deviceId not in (select distinct deviceId from deviceSetting where paramId = 'homepage_hidden' and paramValue = 1 and delFlag = 0) and device.delFlag = 0 and " +
                                "(SELECT  CASE WHEN deviceType = 81 THEN CASE  WHEN model != 'deccb369dee84984a3753cfe60fbdb01' and model != 'b74dc613d57047ddad609b7b3d36e01c' THEN 1 ELSE 0  END ELSE 1 END)",
                        sqlLiteral(currentFamilyId), DeviceTypeUtil.getTypesString02(), TextUtils.join(",", DeviceTypeUtil.getExcludedSubTypes()));
                // Admins also see devices of type 151 or 513 (minus four sub types) whose extAddr
                // is used by no undeleted device of another type in the family. For example, a 151
                // sharing its extAddr with a type 1 device stays out. Plain union drops rows that
                // are identical across both selects; the two selects line up because both use
                // device.* plus the same two extra columns.
                if (FamilyHelper.isCurrentUserAdmin()) {
                    sql = sql + " union " + String.format(Locale.ENGLISH, "select d.*,u.familyId,u.createTime as gateWayCreateTime from device d " +
                                    "left join userGatewayBind u on d.uid = u.uid where u.delFlag = 0 and d.uid in (SELECT DISTINCT uid FROM userGatewayBind WHERE familyId = %s and delFlag = 0) and d.deviceType in (151,513) and d.subDeviceType not in (1036,1037,1113,1118) and d.extAddr NOT in " +
                                    " (SELECT extAddr FROM device dd WHERE  dd.extAddr = d.extAddr and dd.deviceType not in (151,513,517,515) AND  (dd.extAddr != NULL or dd.extAddr != '') and dd.delFlag = 0 and dd.uid in (SELECT DISTINCT uid FROM userGatewayBind WHERE familyId = %s and delFlag = 0)) " +
                                    "and  d.deviceId not in (select distinct deviceId from deviceSetting where paramId = 'homepage_hidden' and paramValue = 1 and delFlag = 0) and d.delFlag = 0",
                            sqlLiteral(currentFamilyId), sqlLiteral(currentFamilyId));
                }

                // The full device union becomes the inner select of buildUniteDeviceSql, so
                // gateWayCreateTime from both parts feeds its createTime choice.
                sql = buildUniteDeviceSql(sql, currentFamilyId, userId);
                sql = sql + " UNION ALL ";
                String groupSql = String.format(Locale.ENGLISH,
                        "select * from deviceGroup where groupType in (3,4,9) and familyId = %s and delFlag = 0", sqlLiteral(currentFamilyId));
                groupSql = buildDeviceGroupSql(groupSql, currentFamilyId, userId);
                String sort_sql = " order by createTime";
                sql = sql + groupSql + sort_sql;

                cursor = getDatabase().rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    deviceList.add(readDevice(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return deviceList;
        }
    }

    /**
     * Returns the chosen devices (ids in familyIds) and groups (ids in groupIds) of the current
     * family. Hidden devices come back flagged with delFlag 1 instead of being left out.
     */
    public List<UniteDevice> getSelectedDevices(String currentFamilyId, Set<String> familyIds, Set<String> groupIds) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<UniteDevice> deviceList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext());
                final String string = DeviceTypeUtil.joinQuotedSet(familyIds);
                // A device with the homepage_hidden setting at value 1 keeps its row but reports
                // delFlag 1. Any other device passes its own delFlag through, deleted or not,
                // because this select has no delFlag filter. Sub types 412, 413 and 432 are
                // excluded here instead of the getExcludedSubTypes list.
                String sql = String.format(Locale.ENGLISH,
                        "select device.deviceId,device.uid,device.extAddr,device.endpoint,device.profileID,device.deviceName,device.appDeviceId,device.deviceType,device.subDeviceType,device.zoneId,device" +
                                ".roomId,device.IrDeviceId,device.company,device.model,device.version,device.createTime,device.updateTime,device.blueExtAddr,device.isPreset," +
                                "(CASE WHEN device.deviceId not in (select distinct deviceId from deviceSetting where paramId = 'homepage_hidden' and paramValue = 1 and delFlag = 0) then device.delFlag else 1 END ) as delFlag,u.familyId,u.createTime as gateWayCreateTime,u.delFlag as " +
                                "gateWayDelFlag,device.deviceModelType,device.parentId from device " +
                                "left join userGatewayBind u on device.uid = u.uid where u.familyId = %s and u.delFlag = 0 and device.deviceId in (%s) and device.deviceType  in(%s) and device.subDeviceType not in(412,413,432) and device.model != 'VirtualModelidForMirror' and " +
                                "(SELECT  CASE WHEN deviceType = 81 THEN CASE  WHEN model != 'deccb369dee84984a3753cfe60fbdb01' and model != 'b74dc613d57047ddad609b7b3d36e01c' THEN 1 ELSE 0  END ELSE 1 END)",
                        sqlLiteral(currentFamilyId), string, DeviceTypeUtil.getTypesString02());
                // For admins, type 151 or 513 devices are added; one whose extAddr is shared by an
                // undeleted device of another type in the family gets delFlag 1 rather than being
                // dropped.
                if (FamilyHelper.isCurrentUserAdmin()) {
                    sql = sql + " union " + String.format(Locale.ENGLISH,
                            "select d.deviceId,d.uid,d.extAddr,d.endpoint,d.profileID,d.deviceName,d.appDeviceId," +
                                    "d.deviceType,d.subDeviceType,d.zoneId,d.roomId,d.IrDeviceId,d.company,d.model,d.version,d.createTime,d" +
                                    ".updateTime,d.blueExtAddr,d.isPreset," +
                                    "(CASE WHEN d.extAddr NOT in " +
                                    " (SELECT extAddr FROM device dd WHERE  dd.extAddr = d.extAddr and dd.deviceType not in (151,513,517,515) AND  (dd.extAddr != NULL or dd.extAddr != '') and dd.delFlag = 0 and dd.uid in (SELECT DISTINCT uid FROM userGatewayBind WHERE familyId = %s))" +
                                    " then d.delFlag else 1 END ) as delFlag,u.familyId,u.createTime as gateWayCreateTime,u.delFlag as gateWayDelFlag,d.deviceModelType,d.parentId from device d " +
                                    "left join userGatewayBind " +
                                    "u on d.uid = u.uid where u.familyId = %s and u.delFlag = 0  and d.deviceId in (%s) and d.deviceType in (151,513) and d.subDeviceType not in (1036,1037,1113,1118)",
                            sqlLiteral(currentFamilyId), sqlLiteral(currentFamilyId), string);
                }

                sql = buildUniteDeviceSql(sql, currentFamilyId, userId);

                // This group select has no delFlag filter, so deleted groups are returned too,
                // carrying their delFlag.
                final String uniteSql = String.format(Locale.ENGLISH,
                        "select * from deviceGroup where groupType in (3,4,9) and familyId = %s and groupId in (%s)",
                        sqlLiteral(currentFamilyId), DeviceTypeUtil.joinQuotedSet(groupIds));
                String groupSql = buildDeviceGroupSql(uniteSql, currentFamilyId, userId);
                String sort_sql = " order by createTime";
                // There are three outcomes. Both sets non-empty gives devices UNION ALL groups,
                // sorted by createTime. Empty familyIds gives groups only, unsorted. Non-empty
                // familyIds with empty groupIds keeps the device query alone, unsorted.
                if (CollectionUtils.isNotEmptyCollection(familyIds) && CollectionUtils.isNotEmptyCollection(groupIds)) {
                    sql = sql + " UNION ALL " + groupSql + sort_sql;
                } else if (!CollectionUtils.isNotEmptyCollection(familyIds)) {
                    sql = groupSql;
                }
                cursor = getDatabase().rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    deviceList.add(readDevice(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return deviceList;
        }
    }

    /**
     * Looks up one device of the current family by id, using the gateway, type, sub type,
     * mirror-model, hidden and delete filters of getFamilyDevices but not its deviceType 81 model
     * check. Groups are not searched. It returns null when nothing matches or the query fails.
     */
    public UniteDevice getDeviceById(String deviceId) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            UniteDevice device = null;
            Cursor cursor = null;
            try {
                final String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext());
                final String sql;
                String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                // 513 is allowed in addition to whatever types getTypesString02 returns.
                String supportDeviceTypes = DeviceTypeUtil.getTypesString02() + ",513";
                sql = String.format(Locale.ENGLISH,
                        "select device.* ,u.familyId,u.createTime as gateWayCreateTime from device " +
                                "left join userGatewayBind u on device.uid = u.uid where u.delFlag = 0 and device.uid in (SELECT DISTINCT uid FROM userGatewayBind WHERE familyId = %s and delFlag = 0)" +
                                " and device.deviceType in(%s) and device.subDeviceType not in(%s) and device.model != 'VirtualModelidForMirror' and  device.deviceId not in (select distinct " +
                                "deviceId " +
                                "from deviceSetting where paramId = 'homepage_hidden' and paramValue = 1 and delFlag = 0) and device.delFlag = 0 and device.deviceId = %s ",
                        sqlLiteral(currentFamilyId), supportDeviceTypes, TextUtils.join(",", DeviceTypeUtil.getExcludedSubTypes()), sqlLiteral(deviceId));
                // The variable holds the whole wrapped query with no ORDER BY; if more than one
                // row came back, only the first is used.
                String sort_sql = buildUniteDeviceSql(sql, currentFamilyId, userId);
                cursor = getDatabase().rawQuery(sort_sql, null);
                if (cursor.moveToFirst()) {
                    device = readDevice(cursor);
                }

            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return device;
        }
    }

    //========================= names the callers use for the lookups above =========================

    public UniteDevice getUniteDevice(String deviceId) {
        // Searches devices only, never groups.
        return getDeviceById(deviceId);
    }

    /**
     * The second lookup after getUniteDevice: the group with this id.
     */
    public UniteDevice findUniteDevice(String groupId) {
        // Only groups of type 3, 4 or 9 in the current family are found this way.
        return getGroupDevice(groupId);
    }
}
