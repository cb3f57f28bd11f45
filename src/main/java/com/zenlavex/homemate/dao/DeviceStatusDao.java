/*
 * Reads and writes per-device status rows (on/off values, online flag, alarm type, clear time) in
 * the deviceStatus table and derives group status from member rows. Writes are guarded by
 * updateTime: insertOne, updateStatus and the upsert built for replaceAll leave a stored row alone
 * when the incoming updateTime is non-zero and older than the stored one. Single-device reads go
 * through the deviceStatus_view3 view, newest row first, while group queries join groupMember and
 * the device table. Raw queries and the batch transaction hold
 * HomemateDatabaseHelper.TRANSACTION_LOCK. The methods after the marker near the end are thin
 * delegates to the core methods.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.GroupStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.GroupLightPreferences;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CostTimer;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton DAO on top of BaseDao; the inherited helpers (queryBo, queryBoList, replaceBo,
 * updateValues, countRaw) act on the table named in the constructor and map rows with cursorToBo
 * and toContentValues below.
 */
public class DeviceStatusDao extends BaseDao<DeviceStatus> {

    /**
     * Created eagerly at class load; the private constructor means every caller shares this one
     * object.
     */
    private static DeviceStatusDao instance = new DeviceStatusDao();

    private DeviceStatusDao() {
        // tableName is read by the inherited helpers and also formatted directly into the SQL of
        // insertDefault and updateOnlineByUid.
        tableName = "deviceStatus";
    }

    public static DeviceStatusDao getInstance() {
        return instance;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside a quoted SQL literal, so O'Brien
        // becomes O''Brien. A null value passes through unchanged, and String.format then writes
        // the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns zero, one or two statements for replaceAll: an optional delete of property rows
     * followed by a conditional upsert. The order matters: the delete compares the stored
     * clearTime with the new one, so it has to run before the upsert overwrites clearTime. A null
     * status yields an empty list.
     */
    private List<String> buildSaveSqls(DeviceStatus deviceStatus) {
        List<String> sqls = new ArrayList(2);
        if (deviceStatus != null) {
            // A positive clearTime deletes the device's devicePropertyStatus rows only when a
            // non-deleted stored status exists and its clearTime differs. Example: stored 100,
            // incoming 200 → rows deleted; incoming 100 → the exists test fails and nothing is
            // deleted; no stored row → nothing is deleted.
            if (deviceStatus.getClearTime() > 0) {//需要清零
                //清空时间不等于0
                String sql = String.format(Locale.ENGLISH,
                        "delete from devicePropertyStatus where exists(select 1 from deviceStatus where deviceId = '%s' and clearTime != %d and delFlag = 0) and deviceId = '%s'",
                        escapeSql(deviceStatus.getDeviceId()), deviceStatus.getClearTime(), escapeSql(deviceStatus.getDeviceId()));
                sqls.add(sql);
            }

            //如果数据库中新添加前面没有updateTime为0的值，app和设备端的值是同一个值，所以如果update时间为0可以直接使用新的值
            //如果数据库中已经存在该值了，如果数据库中的updateTime还是0，那么还是使用新的值就可以了
            //如果数据库中的updateTime有值，那么判断下条件
            String sql = String.format(Locale.ENGLISH, "INSERT OR REPLACE INTO deviceStatus(statusId,uid,deviceId,value1,value2,value3,value4,online,alarmType,updateTime,createTime,delFlag,userName,groupId,clearTime) \n" +
                            "SELECT case when (length(newdata.statusId) < 1 and olddata.statusId NOTNULL) then olddata.statusId  else newdata.statusId end as statusId,newdata.uid,newdata.deviceId,newdata.value1,newdata.value2,newdata.value3,newdata.value4,newdata.online,newdata.alarmType,newdata.updateTime,newdata.createTime,newdata.delFlag,newdata.userName,newdata.groupId ,newdata.clearTime \n" +
                            "FROM \n(SELECT '%s' AS statusId,'%s' as uid,'%s' AS deviceId,%s AS value1,%s AS value2,%s AS value3,%s AS value4,%s AS online,%s AS alarmType, %s AS updateTime,%s AS createTime,%s AS delFlag,NULL AS userName,NULL as groupId, %s as clearTime) AS newdata \n" +
                            "LEFT JOIN\ndeviceStatus AS olddata \n" +
                            "ON newdata.deviceId = olddata.deviceId \n" +
                            "WHERE newdata.updateTime = 0 OR newdata.updateTime >= olddata.updateTime OR olddata.deviceId IS NULL",
                    escapeSql(deviceStatus.getStatusId()), escapeSql(deviceStatus.getUid()), escapeSql(deviceStatus.getDeviceId()),
                    deviceStatus.getValue1(), deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(),
                    deviceStatus.getOnline(), deviceStatus.getAlarmType(), deviceStatus.getUpdateTime(), deviceStatus.getCreateTime(), deviceStatus.getDelFlag(), deviceStatus.getClearTime());
            // The upsert selects a one-row newdata set, left-joins the stored row by deviceId and
            // keeps it only if the incoming updateTime is 0, is not older than the stored one, or
            // no row is stored. Otherwise the SELECT yields no rows and nothing is written.
            // Example: stored 500, incoming 400 → unchanged; incoming 500 → replaced. An empty
            // incoming statusId takes the stored one. userName and groupId are written as NULL,
            // and the numbers go into the SQL unquoted.
            sqls.add(sql);
        }
        return sqls;
    }

    /**
     * 根据 groupId 查询其所有成员的deviceStatus
     *
     * @param groupId 组id
     */
    public List<DeviceStatus> listByGroupId(String groupId) {
        // The join returns only members whose membership and status rows both have delFlag 0.
        // GROUP BY deviceId collapses several matching rows of one device into a single row, so
        // each member device is counted once by getGroupStatus.
        String sql = String.format(Locale.ENGLISH, "SELECT deviceStatus.* FROM deviceStatus ,groupMember " +
                "WHERE deviceStatus.deviceId = groupMember.deviceId AND groupMember.delFlag = 0 AND deviceStatus.delFlag = 0 AND groupMember.groupId = ? " +
                "GROUP BY deviceStatus.deviceId ");
        return queryBoListRaw(sql, new String[]{groupId});
    }

    /**
     * 群组设备状态
     * 1、当DeviceStatus记录的uid对应的网关离线，所有该网关下的设备都是离线。
     */
    public DeviceStatus getGroupStatus(String groupId) {
        // Builds a synthetic status for the group. Each member is first marked offline when its
        // gateway is offline, then sorted into exactly one of three counters: online-on,
        // online-off, or offline.
        List<DeviceStatus> deviceGroupStatuses = listByGroupId(groupId);
        int onlineOnCount = 0;
        int onlineOffCount = 0;
        int offlineCount = 0;
        // Caches each uid's gateway online flag (1 or 0), so the gateway lookup or OnlineCache
        // check runs once per uid and not once per member.
        Map<String, Integer> map = new HashMap<>();
        for (DeviceStatus deviceStatus : deviceGroupStatuses) {
            String uid = deviceStatus.getUid();
            boolean isOn = true;
            // For a uid already cached, a member can only be demoted to offline, never promoted:
            // an offline member stays offline even when the gateway is online.
            if (map.containsKey(uid)){
                if (deviceStatus.isOnline() && map.get(uid) == 0){
                    deviceStatus.setOnline(0);
                }
            } else {
                // The gateway's own status row (see getByUid) decides when it exists; its online
                // value is cached as is.
                DeviceStatus gatewayStatus = getByUid(uid);
                if (gatewayStatus != null){
                    int gatewayOnline = gatewayStatus.getOnline();
                    map.put(uid, gatewayOnline);
                    // 1、当deviceStatus记录的uid对应的网关离线，所有该网关下的设备都是离线。
                    if (deviceStatus.isOnline() && gatewayOnline == 0){
                        deviceStatus.setOnline(0);
                    }
                } else {
                    // With no gateway status row, the app's OnlineCache decides, and the result is
                    // cached as 1 or 0 for the rest of the loop.
                    boolean online = OnlineCache.isOnline(ViHomeApplication.getAppContext(), uid);
                    if (online){
                        map.put(uid, 1);
                    } else {
                        map.put(uid, 0);
                        //当Device所属网关离线，所有该网关下的设备都是离线
                        if (deviceStatus.isOnline()){
                            deviceStatus.setOnline(0);
                        }
                    }
                }

            }

            // Online members are split by switch state; every member that is not online lands in
            // offlineCount.
            if (deviceStatus.isOnline()) {//在线

                // Devices in the sub-device range take their on/off state from the object-model
                // property, on meaning the string "on". Other devices count as on when value1 is
                // 0. Example: value1 0 → on, value1 1 → off.
                if (ProductManager.isSubDeviceRangeById(deviceStatus.getDeviceId())) {
                    Object obj = ObjectModelPropertyMap.onoffStatus.getObjectValue(deviceStatus.getDeviceId());
                    isOn = obj.equals("on");
                } else {
                    isOn = !(deviceStatus.getValue1() != 0);
                }

                if (isOn) {
                    onlineOnCount++;
                } else {
                    onlineOffCount++;
                }
            } else {
                offlineCount++;
            }
        }
        // The group's own stored row, if any, supplies the remaining fields. Otherwise a new
        // object is used whose deviceId and statusId are both the group id.
        DeviceStatus gprs = getInstance().queryByDeviceId(groupId);
        if (gprs == null) {
            gprs = new DeviceStatus();
            gprs.setDeviceId(groupId);
            gprs.setStatusId(groupId);
        }
        GroupStatus groupStatus = new GroupStatus();
        groupStatus.setOnlineOnCount(onlineOnCount);
        groupStatus.setOnlineOffCount(onlineOffCount);
        groupStatus.setOfflineCount(offlineCount);
        gprs.setGroupStatus(groupStatus);
        // The group is online when any member is online, and value1 is 0 when at least one member
        // is on, otherwise 1. Example: 2 on, 1 off → online 1, value1 0; 0 on, 3 offline → online
        // 0, value1 1.
        gprs.setOnline(onlineOnCount + onlineOffCount > 0 ? 1 : 0);
        gprs.setValue1(onlineOnCount <= 0 ? 1 : 0);
        // Brightness and colour temperature come from GroupLightPreferences for the group, not
        // from the members' rows.
        gprs.setValue2(GroupLightPreferences.getBrightness(ViHomeApplication.getContext(), groupId));
        gprs.setValue3(GroupLightPreferences.getColorTemp(ViHomeApplication.getContext(), groupId));
        MyLogger.commLog().i("groupId:" + groupId + "；" + " onlineOnCount=" + onlineOnCount + "；" + "onlineOffCount=" + onlineOffCount + "；" + " offlineCount=" + offlineCount);
        MyLogger.sLog().d("groupId:" + groupId + "deviceGroupStatus:" + gprs);
        return gprs;
    }


    /**
     * 获取绑定该网关的deviceStatus
     */
    public DeviceStatus getByUid(String uid) {
        // Finds the status of the device under this uid whose deviceType is 114, with both rows
        // not deleted; queryFirstBo takes the first matching row. getGroupStatus uses its online
        // value as the gateway state.
        String sql = String.format(Locale.ENGLISH, "SELECT deviceStatus.* FROM deviceStatus,device WHERE device.uid = ? AND device.deviceType = 114 " +
                "AND device.deviceId = deviceStatus.deviceId AND device.delFlag = 0 AND deviceStatus.delFlag = 0");
        return queryFirstBo(sql, new String[]{uid});
    }

    /**
     * 根据uid和EXTADDR获取设备当前状态 (see getStatusByExtAddr(Device))
     */
    public DeviceStatus getStatusByExtAddr(String uid, String extAddr) {
        // The Device is built only to carry uid and extAddr into the other overload, whose query
        // binds extAddr alone.
        Device extAddrDevice = new Device();
        extAddrDevice.setUid(uid);
        extAddrDevice.setExtAddr(extAddr);
        return getStatusByExtAddr(extAddrDevice);
    }

    /**
     * 根据EXTADDR获取设备当前状态
     */
    public DeviceStatus getStatusByExtAddr(Device extAddrDevice) {
        DeviceStatus status = null;
        int deviceType = 0;
        Action action = null;
        //查询设备当前状态时，因为插座既是红外小子设备，又是插座设备本身，返回的时候要注意
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %s " +
                        "AND %s.%s = %s AND %s.%s = ? ", "device",
                "deviceStatus", "device", "deviceId",
                "deviceStatus", "deviceId",
                "device", "delFlag", 0, "deviceStatus",
                "delFlag", 0, "device", "extAddr");
        // The formatted SQL reads: SELECT * FROM device,deviceStatus WHERE device.deviceId =
        // deviceStatus.deviceId AND device.delFlag = 0 AND deviceStatus.delFlag = 0 AND
        // device.extAddr = ?, so every non-deleted device sharing the extAddr is returned with its
        // status columns.
        String[] params = {extAddrDevice.getExtAddr()};
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, params);
            // Rows whose deviceType is 19 go to status, and every other row goes to action (a
            // DeviceStatus held as an Action). When several rows fall into one kind, the last row
            // read wins.
            while (moveToNextRow(cursor)) {
                deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                if (deviceType == 19) {
                    status = cursorToBo(cursor);
                } else {
                    action = cursorToBo(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            closeCursor(cursor);
        }
        // When both kinds were found and the other row reports value1 0, the returned type-19
        // status is forced to value1 0. The result is null when no type-19 row matched, even if
        // other rows did.
        if (status != null && action != null && action.getValue1() == 0) {
            status.setValue1(0);
        }

        return status;
    }


    @Override
    public DeviceStatus cursorToBo(Cursor cursor) {
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceStatus.setStatusId(cursor.getString(cursor.getColumnIndex("statusId")));
        deviceStatus.setValue1(cursor.getInt(cursor.getColumnIndex("value1")));
        deviceStatus.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
        deviceStatus.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
        deviceStatus.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        deviceStatus.setOnline(cursor.getInt(cursor.getColumnIndex("online")));
        deviceStatus.setAlarmType(cursor.getInt(cursor.getColumnIndex("alarmType")));
        deviceStatus.setClearTime(getLongValue(cursor, "clearTime"));
        deviceStatus.setGroupId(getStringValue(cursor, "groupId"));
        readCommonFields(cursor, deviceStatus);
        return deviceStatus;
    }

    /**
     * Writes one status with replaceBo, guarded by the stored updateTime. The stored row is looked
     * up by statusId when one is set, otherwise by deviceId. The write is skipped only when the
     * incoming updateTime is positive and older than the stored one. Example: stored 300, incoming
     * 200 → skipped; incoming 300 or 0 → replaced.
     */
    @Override
    public void insertOne(DeviceStatus deviceStatus) {
        //查询当前数据库第一次查询到的updateTime;
        long firstUpdateTime = 0;
        if (!StringUtil2.isEmpty(deviceStatus.getStatusId())) {
            firstUpdateTime = queryLongValue("updateTime",
                    String.format(Locale.ENGLISH, "%s= ? ", "statusId"),
                    new String[]{deviceStatus.getStatusId()}, true);
        } else {
            firstUpdateTime = queryLongValue("updateTime",
                    String.format(Locale.ENGLISH, "%s= ? ", "deviceId"),
                    new String[]{deviceStatus.getDeviceId()}, true);
        }
        long bodyUpdateTime = deviceStatus.getUpdateTime();
        if (bodyUpdateTime > 0) {
            if (firstUpdateTime <= bodyUpdateTime) {
                super.replaceBo(deviceStatus);
            }
        } else {
            //当该实体updateTime为0时，直接插入
            super.replaceBo(deviceStatus);
        }
    }


    /**
     * 插入默认的device status
     *
     * @param device
     */
    public void insertDefault(Device device) {
        // Inserts a default row keyed by statusId = deviceId with value1 0, value2 128, value3
        // 262, value4 0 and online 1, copying the times and delFlag from the device. The NOT
        // EXISTS test on that statusId means a second call leaves the existing row untouched.
        execSql(String.format(Locale.ENGLISH, "insert into %s (statusId,deviceId,value1,value2,value3,value4,online,createTime,updateTime,delFlag) " +
                        "select '%s','%s','%d','%d','%d','%d','%d','%s','%s','%d' where not exists (select statusId from deviceStatus where statusId = '%s');",
                tableName, escapeSql(device.getDeviceId()), escapeSql(device.getDeviceId()), 0, 128, 262, 0, 1, device.getCreateTime() + "", device.getUpdateTime() + "",
                device.getDelFlag(), escapeSql(device.getDeviceId())));
    }


    public boolean isAnyOnlineOffInGroup(String groupId) {
        // Looks for at least one non-deleted member of the group that is online with value1 0.
        // Only the presence of a first row matters, so an empty result or any exception yields
        // false.
        String sql = String.format(Locale.ENGLISH, "select value1 from deviceStatus,groupMember " +
                        "where groupId = ? and deviceStatus.online = %d and deviceStatus.value1 = %d and deviceStatus.deviceId = groupMember.deviceId " +
                        "and deviceStatus.delFlag = %d and groupMember.delFlag = %d",
                1, 0, 0, 0);
        String[] params = {groupId};
        boolean anyOnlineOff = false;
        Cursor cursor = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = rawQueryCursor(sql, params);
                if (cursor != null && cursor.moveToFirst()) {
                    anyOnlineOff = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return anyOnlineOff;
    }


    /**
     * 查询设备是否在线
     *
     * @param deviceId 设备ID
     * @return 是：在线；否：离线
     */
    public boolean isDeviceIdOnline(String deviceId) {
        // Special sensors report the online state of the device found by their uid and extAddr,
        // not their own. When the device or its status cannot be found, the answer is true.
        // Example: an unknown deviceId → true.
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (device != null) {
            if (DeviceTypeUtil.isSpecialSensor(device.getDeviceType())) {
                device = DeviceDao2.getInstance().findGatewayByExtAddr(device.getUid(), device.getExtAddr());
            }
        }
        DeviceStatus status = null;
        if (device != null) {
            status = getStatusOfDevice(device);
        }
        if (status != null) {
            return status.isOnline();
        } else {
            return true;
        }
    }


    public DeviceStatus getStatusById(String mainDeviceId) {
        // Looks up the device for the given id through findLatestByUidAppDevice with the argument
        // 30, then reads that device's status; a null device gives null.
        Device device = DeviceDao2.getInstance().findLatestByUidAppDevice(mainDeviceId, 30);
        return getStatus(device);
    }

    /**
     * 获取设备状态（在线/离线/value等）
     *
     * @param device 当前设备
     */
    @Deprecated
    public DeviceStatus getStatus(Device device) {
        // Same result as getStatusOfDevice, a newest-first read from deviceStatus_view3.
        return getStatusOfDevice(device);
    }

    /**
     * 根据deviceId获取设备状态（在线/离线/value等）
     *
     * @param deviceId 设备Id
     */
    public DeviceStatus getStatusByDeviceId(String deviceId) {
        // The device must exist in the device table. Without it, null is returned even when a
        // status row for the id exists.
        DeviceStatus status = null;
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (device != null) {
            status = getStatus(device);
        }
        return status;
    }


    /**
     * 获取设备状态（在线离线）
     *
     * @param familyId
     * @param queryMode
     * @return
     */
    public List<DeviceStatus> getStatusesByFamily(String familyId, String queryMode) {
        // The device list from DeviceDao2.queryByMode is turned into statuses through
        // getStatusesForDevices, including its online override.
        List<Device> deviceList = DeviceDao2.getInstance().queryByMode(familyId, queryMode, 1);
        return getStatusesForDevices(deviceList);
    }


    /**
     * 根据房间id获取设备的状态（在线离线）
     *
     * @param familyId
     * @param deviceIdList
     * @return
     */
    public List<DeviceStatus> getStatusesByFilter(String familyId, List<String> deviceIdList) {
        // Same path as getStatusesByFamily, but the devices come from queryByModeAndRooms with the
        // given id list.
        List<Device> deviceList = DeviceDao2.getInstance().queryByModeAndRooms(familyId, deviceIdList, 1);
        return getStatusesForDevices(deviceList);
    }


    /**
     * 根据UID查询所有绑定设备
     *
     * @param uid
     * @return
     */
    public List<DeviceStatus> getStatusesByUid(String uid) {
        // Returns every row with this uid through the inherited queryBoList; the given where
        // clause adds no delFlag condition.
        return super.queryBoList(
                String.format(Locale.ENGLISH, "%s= ? ", "uid"),
                new String[]{uid});
    }


    /**
     * 根据设备获取设备在线状态
     *
     * @param deviceList
     * @return DeviceStatus列表
     */
    public List<DeviceStatus> getStatusesForDevices(List<Device> deviceList) {
        // Reads the statuses of the given devices in one IN query. Null or empty input gives an
        // empty list. Example: ids a and b build 'a','b' once the trailing comma is trimmed.
        // Devices listed twice keep only the last entry in deviceMap.
        final List<DeviceStatus> deviceStatusList = new ArrayList<>();
        if (deviceList != null && !deviceList.isEmpty()) {
            String deviceIdList = "";
            Map<String, Device> deviceMap = new HashMap<>();
            for (Device device : deviceList) {
                deviceIdList += "'" + escapeSql(device.getDeviceId()) + "',";
                deviceMap.put(device.getDeviceId(), device);
            }
            deviceIdList = deviceIdList.substring(0, deviceIdList.length() - 1);
            deviceStatusList.clear();
            deviceStatusList.addAll(super.queryBoList(
                    String.format(Locale.ENGLISH, "%s in (%s)",
                            "deviceId",
                            deviceIdList), null));
            //处理获取设备
            for (DeviceStatus status : deviceStatusList) {
                // Every row returned matched one of the listed ids, so it maps back to a Device
                // here.
                Device currentDevice = deviceMap.get(status
                        .getDeviceId());
                int deviceType = currentDevice.getDeviceType();
                // On V0 hubs, devices that are not power-like are reported online. Only the
                // returned objects change; nothing is written back to the table.
                if (ProductManager.getInstance().isV0ById(currentDevice.getUid())
                        && !DeviceTypeUtil.isPowerLikeType(deviceType)) {
                    status.setOnline(1);
                }
            }
        }
        return deviceStatusList;

    }


    /**
     * 根据网关获取绑定该网关红外小子设备的状态
     *
     * @param uid
     * @return
     */
    public DeviceStatus getStatusByUidAndExtAddr(String uid, String extAddr) {
        DeviceStatus deviceStatus = null;
        // Finds the device by gateway uid and extAddr, then reads its status; null when no such
        // device exists.
        Device device = DeviceDao2.getInstance().findGatewayByExtAddr(uid, extAddr);
        if (device != null) {
            deviceStatus = getStatus(device);
        }
        return deviceStatus;
    }

    /**
     * 获取组内设备 不在线/没有网关的 个数
     *
     * @param groupId 组ID
     * @return 数量
     */
    public int countOfflineInGroup(String groupId) {
        // Counts non-deleted memberships whose device has a non-deleted offline status. Counting
        // distinct groupMemberId keeps a member with several status rows from being counted twice.
        String sql = String.format(Locale.ENGLISH, "select count(DISTINCT groupMember.groupMemberId) from groupMember,deviceStatus where " +
                "groupMember.groupId = ? and groupMember.deviceId = deviceStatus.deviceId  and groupMember.delFlag = 0 " +
                "and deviceStatus.online = 0 and deviceStatus.delFlag = 0");
        String[] params = {groupId};
        return countRaw(sql, params);
    }


    /**
     * 获取组内设备 在线且打开 的个数
     *
     * @param groupId 组ID
     * @return 数量
     */
    public int countOnOnlineInGroup(String groupId) {
        // Counts members that are online with value1 = 1, using the same distinct counting as
        // countOfflineInGroup.
        String sql = String.format(Locale.ENGLISH, "select count(DISTINCT groupMember.groupMemberId) from groupMember,deviceStatus where " +
                "groupMember.groupId = ? and groupMember.deviceId = deviceStatus.deviceId  and groupMember.delFlag = 0 " +
                "and deviceStatus.online = 1 and deviceStatus.value1 = 1 and deviceStatus.delFlag = 0");
        String[] params = {groupId};
        return countRaw(sql, params);
    }


    /**
     * 获取组内设备 在线但关闭 的个数
     *
     * @param groupId 组ID
     * @return 数量
     */
    public int countOffOnlineInGroup(String groupId) {
        // Counts members that are online with value1 = 0, using the same distinct counting.
        String sql = String.format(Locale.ENGLISH, "select count(DISTINCT groupMember.groupMemberId) from groupMember,deviceStatus where " +
                "groupMember.groupId = ? and groupMember.deviceId = deviceStatus.deviceId " +
                "and groupMember.delFlag = 0 and deviceStatus.online = 1 and deviceStatus.value1 = 0 and deviceStatus.delFlag = 0");
        String[] params = {groupId};
        return countRaw(sql, params);
    }


    /**
     * 根据deviceId获取当前设备状态
     *
     * @param device
     * @return
     */
    public DeviceStatus findLatestByDevice(Device device) {
        // Null-safe wrapper that reads by the device's id.
        DeviceStatus status = null;
        if (device != null) {
            status = findLatestByDeviceId(device.getDeviceId());
        }
        return status;
    }

    /**
     * 根据deviceId获取当前设备状态
     *
     * @param deviceId
     * @return
     */
    public DeviceStatus findLatestByDeviceId(String deviceId) {
        DeviceStatus status = null;
        if (deviceId != null) {
            // Sorting by updateTime descending puts the newest row first for queryBo. This read
            // goes to the table directly and has no delFlag condition, unlike queryByDeviceId.
            String querySql = String.format(Locale.ENGLISH, "%s= ? order by %s desc",
                    "deviceId", "updateTime");
            status = super.queryBo(querySql, new String[]{deviceId});
        }
        return status;
    }


    /**
     * 根据设备ID判断设备是否在线
     *
     * @param deviceId
     * @return
     */
    public boolean isOnlineByDeviceId(String deviceId) {
        // Reads online from deviceStatus_view3 for non-deleted rows, newest first. A null id or no
        // matching row gives false.
        Cursor cursor = null;
        boolean result = false;
        if (deviceId == null) {
            return result;
        }
        String querySql = String.format(Locale.ENGLISH, "select %s from %s where %s= ? and %s=%d  order by %s desc",
                "online", "deviceStatus_view3",
                "deviceId",
                "delFlag", 0,
                "updateTime");
        String[] args = {deviceId};
        int online = 0;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(querySql, args);
                // Each row overwrites online, so with several rows the last one in the descending
                // updateTime order decides the result.
                while (moveToNextRow(cursor)) {
                    online = getIntValue(cursor, "online");

                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }

            result = (online == 1) ? true : false;
        }
        return result;
    }


    /**
     * 根据设备对象获取设备状态
     *
     * @param device
     * @return
     */
    public DeviceStatus getStatusOfDevice(Device device) {
        // A null device gives null; otherwise the newest non-deleted row from the view is
        // returned.
        if (device == null) {
            return null;
        }
        return queryByDeviceId(device.getDeviceId());
    }


    /**
     * 根据DeviceId获取当前设备
     *
     * @param deviceId
     * @return
     */
    public DeviceStatus queryByDeviceId(String deviceId) {
        // Returns the first row of the view for the id, newest updateTime first and delFlag 0. A
        // null id, no row or any exception gives null. The query runs under TRANSACTION_LOCK.
        DeviceStatus status = null;
        if (deviceId == null) {
            return null;
        }
        Cursor cursor = null;
        String querySql = String.format(Locale.ENGLISH, "select * from %s where %s= ? and %s=%d  order by %s desc", "deviceStatus_view3",
                "deviceId",
                "delFlag", 0,
                "updateTime");
        String[] args = {deviceId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(querySql, args);
                if (cursor.moveToFirst()) {
                    status = cursorToBo(cursor);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return status;
    }


    /**
     * 通过deviceId修改设备状态中的在线(online)的值
     *
     * @param deviceId
     * @param online
     */
    public void setOnlineById(String deviceId, int online) {
        // Re-saves the newest row with a new online value. The updateTime is unchanged, so the
        // updateTime <= ? guard in updateStatus still matches the stored row (e.g. 500 <= 500).
        DeviceStatus deviceStatus = findLatestByDeviceId(deviceId);
        if (deviceStatus != null) {
            deviceStatus.setOnline(online);
            updateStatus(deviceStatus);
        }
    }


    /**
     * 更新设备状态中的在线(online)的值
     *
     * @param deviceId
     * @param online
     */
    public void setOnlineByDeviceId(String deviceId, int online) {
        // Same steps as setOnlineById; a device without a status row is left as is.
        DeviceStatus deviceStatus = findLatestByDeviceId(deviceId);
        if (deviceStatus != null) {
            deviceStatus.setOnline(online);
            updateStatus(deviceStatus);
        }
    }

    /**
     * Sets online on every row of this uid in one UPDATE, with no updateTime check and no delFlag
     * condition. The value is bound as a string argument.
     */
    public void updateOnlineByUid(String uid, int online) {
        String sql = String.format(Locale.ENGLISH, "update %s set %s = ? where %s= ?", tableName,
                "online",
                "uid");
        String[] params = {online + "", uid};
        super.execSqlWithArgs(sql, params);
    }


    /**
     * 更新设备状态
     *
     * @param uid
     * @param device
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param alarmType
     * @param online
     * @param updateTime 更新时间，>0时才设置到设备状态
     * @return 更新后的设备状态（修改或插入的设备状态）
     */
    public DeviceStatus updateOrInsertStatus(String uid, Device device, int value1, int value2
            , int value3, int value4, int alarmType, int online, long updateTime) {
        // Merges a report into the newest stored status, or creates one. -1 for a value or for
        // online means keep what is stored; alarmType is always written, and updateTime only when
        // positive. Example: value1 -1, value2 50 → stored value1 kept, value2 becomes 50. device
        // must not be null, because its id is read on both branches.
        MyLogger.wlog().i("updDeviceStatus device:" + device);
        DeviceStatus status = findLatestByDevice(device);
        //查询设备已数据库存储的数据
        if (status != null) {
            status.setUid(uid);
            status.setDeviceId(device.getDeviceId());
            if (value1 != -1) {
                status.setValue1(value1);
            }
            if (value2 != -1) {
                status.setValue2(value2);
            }
            if (value3 != -1) {
                status.setValue3(value3);
            }
            if (value4 != -1) {
                status.setValue4(value4);
            }

            status.setAlarmType(alarmType);
            if (updateTime > 0) {
                status.setUpdateTime(updateTime);
            }

            if (online != -1) {
                status.setOnline(online);
            }
            MyLogger.wlog().i("查询到设备状态，直接更新,device:" + device.toString());
            // updateStatus applies the updateTime guard, so the returned object can differ from
            // the table when a newer row is already stored.
            updateStatus(status);
            return status;
        } else {
            // A new row uses the deviceId as its statusId and is always created online, whatever
            // the online argument says; insertOne then applies its own updateTime guard.
            status = new DeviceStatus();
            status.setStatusId(device.getDeviceId());
            status.setUid(uid);
            status.setDeviceId(device.getDeviceId());
            if (value1 != -1) {
                status.setValue1(value1);
            }
            if (value2 != -1) {
                status.setValue2(value2);
            }
            if (value3 != -1) {
                status.setValue3(value3);
            }
            if (value4 != -1) {
                status.setValue4(value4);
            }

            status.setAlarmType(alarmType);
            if (updateTime > 0) {
                status.setUpdateTime(updateTime);
            }
            status.setOnline(1);

            MyLogger.wlog().i("未查询到设备状态数据，device：" + device.toString());

            insertOne(status);
            return status;
        }
    }



    public DeviceStatus insertOrUpdateStatus(String uid, Device device, int value1, int value2
            , int value3, int value4, int alarmType, long updateTime) {
        // Same merge as updateOrInsertStatus, except online is never touched: an update keeps the
        // stored flag, and a new row keeps whatever DeviceStatus starts with.
        DeviceStatus status = findLatestByDevice(device);
        //查询设备已数据库存储的数据
        if (status != null) {
            status.setUid(uid);
            status.setDeviceId(device.getDeviceId());
            if (value1 != -1) {
                status.setValue1(value1);
            }
            if (value2 != -1) {
                status.setValue2(value2);
            }
            if (value3 != -1) {
                status.setValue3(value3);
            }
            if (value4 != -1) {
                status.setValue4(value4);
            }

            status.setAlarmType(alarmType);
            if (updateTime > 0) {
                status.setUpdateTime(updateTime);
            }
            updateStatus(status);
            return status;
        } else {
            status = new DeviceStatus();
            status.setUid(uid);
            status.setDeviceId(device.getDeviceId());
            status.setStatusId(device.getDeviceId());
            if (value1 != -1) {
                status.setValue1(value1);
            }
            if (value2 != -1) {
                status.setValue2(value2);
            }
            if (value3 != -1) {
                status.setValue3(value3);
            }
            if (value4 != -1) {
                status.setValue4(value4);
            }

            status.setAlarmType(alarmType);
            if (updateTime > 0) {
                status.setUpdateTime(updateTime);
            }

            insertOne(status);
            return status;
        }
    }

    /**
     * 修改当前设备的所有状态
     *
     * @param deviceStatus
     */
    public void updateStatus(DeviceStatus deviceStatus) {
        // Updates every column from toContentValues, matching rows by statusId when it is set,
        // otherwise by deviceId. A positive updateTime adds updateTime <= ?, so a row that is
        // already newer is left alone. Example: stored 700, incoming 600 → no row changes. A zero
        // updateTime overwrites unconditionally.
        String statusId = deviceStatus.getStatusId();
        long updateTime = deviceStatus.getUpdateTime();

        if (!StringUtil2.isEmpty(statusId)) {
            MyLogger.wlog().i("存在statusId :" + statusId + "; deviceId=" + deviceStatus.getDeviceId());
            if (updateTime > 0) {
                String where = String.format(Locale.ENGLISH, "%s= ? AND %s <= ?", "statusId", "updateTime");
                String[] args = {deviceStatus.getStatusId(), updateTime + ""};
                super.updateValues(toContentValues(deviceStatus), where, args);
            } else {
                String where = String.format(Locale.ENGLISH, "%s= ? ", "statusId");
                String[] args = {deviceStatus.getStatusId()};
                super.updateValues(toContentValues(deviceStatus), where, args);
            }
        } else {
            //没有statusId时按deviceId更新
            MyLogger.wlog().i("不存在statusId :null; deviceId=" + deviceStatus.getDeviceId());
            if (updateTime > 0) {
                String where = String.format(Locale.ENGLISH, "%s= ? AND %s <= ?", "deviceId", "updateTime");
                String[] args = {deviceStatus.getDeviceId(), updateTime + ""};
                super.updateValues(toContentValues(deviceStatus), where, args);
            } else {
                String where = String.format(Locale.ENGLISH, "%s= ? ", "deviceId");
                String[] args = {deviceStatus.getDeviceId()};
                super.updateValues(toContentValues(deviceStatus), where, args);
            }

        }

    }

    /**
     * 根据deviceID修改设备状态
     *
     * @param deviceId
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     */
    public void updateValues(String deviceId, int value1, int value2, int value3, int value4) {
        // Updates only the values that are not -1, for every row with this deviceId, with no
        // updateTime guard. Example: (5, -1, -1, 8) writes value1 and value4 only.
        ContentValues values = new ContentValues();
        if (value1 != -1) {
            values.put("value1", value1);
        }
        if (value2 != -1) {
            values.put("value2", value2);
        }
        if (value3 != -1) {
            values.put("value3", value3);
        }
        if (value4 != -1) {
            values.put("value4", value4);
        }
        super.updateValues(values, String.format(Locale.ENGLISH, "%s= ? ", "deviceId"),
                new String[]{deviceId});
    }

    /**
     * 批量保存或更新设备状态
     *
     * @param statuses 设备状态集合
     */
    public long replaceAll(List<DeviceStatus> statuses) {
        // Runs each status's statements from buildSaveSqls inside one transaction under
        // TRANSACTION_LOCK. setTransactionSuccessful2 is reached only when every statement ran, so
        // an exception logs and ends the transaction without marking it successful. Null or empty
        // input does nothing.
        long id = 0;
        if (CollectionUtils.isNotEmptyCollection(statuses)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction2();
                    for (DeviceStatus status : statuses) {
                        List<String> sqls = buildSaveSqls(status);
                        for (String sql : sqls) {
                            if (!TextUtils.isEmpty(sql)) {
                                getDatabase().execSQL(sql);
                            }
                        }
                    }
                    setTransactionSuccessful2();
                } catch (Exception e) {
                    MyLogger.commLog().e(e);
                } finally {
                    endTransaction2();
                }
            }
        }
        return id;
    }

    @Override
    public ContentValues toContentValues(DeviceStatus deviceStatus) {
        // Adds the deviceStatus columns to the shared ones from toCommonValues; updateStatus and
        // the inherited write helpers use this full set.
        ContentValues values = toCommonValues(deviceStatus);
        values.put("statusId", deviceStatus.getStatusId());
        values.put("deviceId", deviceStatus.getDeviceId());
        values.put("value1", deviceStatus.getValue1());
        values.put("value2", deviceStatus.getValue2());
        values.put("value3", deviceStatus.getValue3());
        values.put("value4", deviceStatus.getValue4());
        values.put("online", deviceStatus.getOnline());
        values.put("alarmType", deviceStatus.getAlarmType());
        values.put("clearTime", deviceStatus.getClearTime());
        values.put("groupId", deviceStatus.getGroupId());
        return values;
    }


    /**
     * Only controller-type devices get an entry, holding the synthetic status getGroupStatus
     * builds with the device id used as the group id.
     */
    public Map<String, DeviceStatus> getStatusMap(List<Device> deviceList) {
        Map<String, DeviceStatus> statusMap = new HashMap<>();
        for (Device device : deviceList) {
            if (ProductManager.isControllerType(device)) {
                DeviceStatus gpDeviceStatus = getGroupStatus(device.getDeviceId());
                statusMap.put(device.getDeviceId(), gpDeviceStatus);
            }
        }
        return statusMap;
    }

    public DeviceStatus getByDeviceId(String deviceId) {
        // Empty or null ids are logged and give null before any query runs.
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.hzqLog().e("deviceId is null");
            return null;
        }

        // A plain table read by deviceId, with no ordering and no delFlag condition, unlike
        // queryByDeviceId.
        DeviceStatus deviceStatus = queryBo(
                String.format(Locale.ENGLISH, "%s= ? ", "deviceId"),
                new String[]{deviceId});
        return deviceStatus;
    }

    /**
     * 获取所有设备状态,包括子设备状态
     *
     * @param includeDeviceIds 包含设备Id列表
     */
    public Map<String, DeviceStatus> getDeviceStatusMap(List<Device> deviceList, List<String> includeDeviceIds) {
        // Maps each listed device id to a status row. Devices under a hub that has a main device
        // of type 30 or 67 in the current family receive that main device's row. includeDeviceIds
        // is filled with every listed id as a side effect, so the caller must pass a mutable list.
        // An empty device list returns an empty map before anything else.
        CostTimer.start("getDeviceStatuses()");
        Map<String, DeviceStatus> deviceStatusMap = new HashMap<>();
        if (CollectionUtils.isEmptyCollection(deviceList)) {
            return deviceStatusMap;
        }
        List<String> deviceIdList = new ArrayList<>();
        Map<String, List<String>> gwDeviceIdsMap = new HashMap<>();
        Map<String, String> mainDevices  = new HashMap<>();
        //需要返回设备状态json的设备id,即主设备id和没有子设备的设备id
        Cursor cursor = null;
        // Finds the non-deleted devices of type 30 or 67 whose hub is bound to the current family;
        // the delFlag values of both tables must match.
        String sql = String.format(Locale.ENGLISH, "SELECT device.uid,deviceId FROM device,userGatewayBind WHERE device.deviceType IN (%d,%d)" +
                        " AND device.uid = userGatewayBind.uid AND userGatewayBind.familyId = ? AND device.delFlag = userGatewayBind.delFlag AND device.delFlag = %d",
                30, 67, 0);

        String[] params = {FamilyHelper.getCurrentFamilyId()};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(sql, params);

                while (moveToNextRow(cursor)) {

                    String uid =  getStringValue(cursor, "uid");
                    String mainDeviceId =  getStringValue(cursor, "deviceId");
                    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mainDeviceId)) {
                        continue;
                    }
                    // One main device per uid: when a uid has several, the last row read wins.
                    mainDevices.put(uid, mainDeviceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }

        // Decides which ids to query. A type 30 or 67 device stands for itself; a device whose uid
        // has a main device is replaced by that main device's id and recorded under its uid; any
        // other device is queried by its own id. Example: hub U with main M; device D under U → M
        // is queried, and gwDeviceIdsMap holds U → [D].
        for (Device device:deviceList){
            String deviceId = device.getDeviceId();
            includeDeviceIds.add(deviceId);
            int type = device.getDeviceType();
            //类网关设备 则 总控制设备id存在 主设备Id列表
            if (type == 30||type == 67){
                deviceIdList.add(deviceId);
                continue;
            }
            //获取Uid
            String uid = device.getUid();
            if (mainDevices.containsKey(uid)){
                String mainDeviceId = mainDevices.get(uid);
                deviceIdList.add(mainDeviceId);
                //收集主设备需要映射的主设备id
                List<String> list = gwDeviceIdsMap.get(uid);
                if (list == null){
                    list = new ArrayList<>();
                }
                list.add(deviceId);
                //保存子设备id
                gwDeviceIdsMap.put(uid, list);

            }else{
                deviceIdList.add(deviceId);
            }
        }

        // Queries the collected ids, quoted and joined by SqlStringUtil.joinQuoted, for
        // non-deleted rows, newest updateTime first.
        String statusesSql = String.format(Locale.ENGLISH, "SELECT * FROM deviceStatus WHERE deviceId in (%s)" +
                " AND delFlag = ? order by updateTime desc", SqlStringUtil.joinQuoted(deviceIdList));
        String[] args = {String.valueOf(0)};


        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(statusesSql, args);

                while (moveToNextRow(cursor)) {
                    DeviceStatus bo = cursorToBo(cursor);
                    if (bo != null){
                        String deviceId = bo.getDeviceId();
                        String uid = bo.getUid();
                        //包含网关id 与mainDevices中存在的主设备id保持一致
                        if (mainDevices.containsKey(uid)){
                            // A row belonging to a hub's main device is copied to every sub-device
                            // id collected for that uid, overwriting earlier entries for those
                            // ids.
                            String mainDeviceId = mainDevices.get(uid);
                            //查询出的主设备id与存在匹配上，根据Uid查找子设备是否存在
                            if (!TextUtils.isEmpty(mainDeviceId)
                                    && StringUtil2.equals(deviceId, mainDeviceId)){
                                //查找子设备id
                                List<String> list = gwDeviceIdsMap.get(uid);
                                if (CollectionUtils.isNotEmptyCollection(list)){
                                    for (String subDeviceId:list){
                                        deviceStatusMap.put(subDeviceId,bo);
                                    }
                                }
                            }
                        }
                        //如果设备状态在匹配的deviceId中并且不包含 deviceId在
                        if (includeDeviceIds.contains(deviceId)&&!deviceStatusMap.containsKey(deviceId)){
                            // A row is also stored under its own id when that id was in the input
                            // list and has no entry yet. With newest-first order, the first row
                            // read for such an id is kept.
                            deviceStatusMap.put(deviceId,bo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        CostTimer.logCost("getDeviceStatuses()");
        return deviceStatusMap;
    }

    //========================= names the callers use for the methods above =========================

    public DeviceStatus selDeviceStatus(String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    public DeviceStatus selDeviceStatus(Device device) {
        return getStatus(device);
    }

    /**
     * The uid is not passed on; the lookup is by deviceId only, as in getStatusByDeviceId.
     */
    public DeviceStatus selDeviceStatus(String uid, String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    public DeviceStatus getDeviceStatus(String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    public DeviceStatus getDeviceStatus(Device device) {
        return getStatus(device);
    }

    /**
     * Follows isOnlineByDeviceId: false for a null id or when no non-deleted row exists.
     */
    public boolean isOnline(String deviceId) {
        return isOnlineByDeviceId(deviceId);
    }

    public void updDeviceOnlineByDeviceId(String deviceId, int online) {
        setOnlineByDeviceId(deviceId, online);
    }

    public DeviceStatus getStatusAction(Device device) {
        return getStatus(device);
    }

    public DeviceStatus queryStatus(String deviceId) {
        return queryByDeviceId(deviceId);
    }

    public DeviceStatus getStatusByUid(String uid) {
        return getByUid(uid);
    }

    /**
     * Stores the statuses of the hub uid (those without a uid get it).
     */
    public long updateListData(List<DeviceStatus> deviceStatuses, String uid) {
        return insertBoList(deviceStatuses, uid);
    }

    public long insertDeviceStatusList(List<DeviceStatus> deviceStatuses, String uid) {
        return insertBoList(deviceStatuses, uid);
    }

    public DeviceStatus updDeviceStatus(String uid, Device device, int value1, int value2, int value3, int value4,
                                        int alarmType, int online, long updateTime) {
        // Passes every argument to updateOrInsertStatus unchanged, including its -1 keep-stored
        // convention.
        return updateOrInsertStatus(uid, device, value1, value2, value3, value4, alarmType, online, updateTime);
    }

    public void updDeviceOnline(String deviceId, int online) {
        setOnlineByDeviceId(deviceId, online);
    }

    public void save(DeviceStatus deviceStatus) {
        // Goes through insertOne, so an older non-zero updateTime leaves the stored row unchanged.
        insertOne(deviceStatus);
    }

    public DeviceStatus getAction(String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateDeviceStatuses(List<DeviceStatus> list) {
        // Delegates to the inherited insertBoList, which does the storing and computes the return
        // value.
        return insertBoList(list);
    }

    public Map<String, DeviceStatus> getDeviceStatuses(List<Device> deviceList, List<String> includeDeviceIds) {
        // Inherits the side effect of getDeviceStatusMap: every listed device id is appended to
        // includeDeviceIds.
        return getDeviceStatusMap(deviceList, includeDeviceIds);
    }

    public DeviceStatus queryDeviceStatus(String deviceId) {
        return queryByDeviceId(deviceId);
    }

    /**
     * Sets online on every status row of the hub uid.
     */
    public void updCocoDeviceOffline(String uid, int online) {
        // Applies online to every row of the uid through updateOnlineByUid, with no updateTime
        // check.
        updateOnlineByUid(uid, online);
    }

    public DeviceStatus getActionByDevice(Device device) {
        return getStatus(device);
    }

    public DeviceStatus queryActionByDevice(Device device) {
        return getStatus(device);
    }

    public DeviceStatus selRealDeviceStatus(Device device) {
        return getStatus(device);
    }

    public DeviceStatus selectDeviceStatus(Device device) {
        return getStatus(device);
    }

    public DeviceStatus getDeviceStatusById(String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    public DeviceStatus queryColorTempByDeviceId(String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    public List<DeviceStatus> selDevicesStatuses(List<Device> deviceList) {
        // Same V0 online override as getStatusesForDevices.
        return getStatusesForDevices(deviceList);
    }

    public DeviceStatus selIrDeviceStatus(String uid, String extAddr) {
        return getStatusByUidAndExtAddr(uid, extAddr);
    }

    public void updateOnline(String deviceId, int online) {
        // Same as updDeviceOnline and setOnlineByDeviceId: re-saves the newest row with the new
        // online value.
        setOnlineByDeviceId(deviceId, online);
    }

    /**
     * The statuses under the main uid, for the security tab's rows (matched to them by deviceId).
     */
    public List<DeviceStatus> selSecurityDeviceStatuses(String uid) {
        // Returns every row of the uid, with no delFlag condition.
        return getStatusesByUid(uid);
    }


    /**
     * Status of the light (type 19) of a sky RGBW device, which the other parts of the device show;
     * for any other device its own status.
     */
    public DeviceStatus getRgbwMainStatus(Device device) {
        if (device == null) {
            return null;
        }
        // When DeviceDao reports no main device, or the device is its own main device, the
        // device's own status is returned. Otherwise the main device's status is read through
        // getStatusByDeviceId, which gives null when the main device is missing from the device
        // table.
        String mainDeviceId = DeviceDao.getInstance().getRgbwMainDeviceId(device.getDeviceId());
        if (mainDeviceId == null || mainDeviceId.equals(device.getDeviceId())) {
            return selDeviceStatus(device);
        }
        return getStatusByDeviceId(mainDeviceId);
    }
}
