/*
 * Records how much the current user uses each device or device group per family in
 * statisticRecord, and builds a short list of recently used entries. toContentValues stamps
 * updateTime with the current time in milliseconds on every save. getRecentRecords ranks rows by
 * integral inside widening time windows measured against that stamp, and joins each candidate with
 * live devices and groups so that only existing targets come back. After each such lookup,
 * deleteRedundantRecords purges the user's records whose gateway binding or device is gone. The
 * delete methods remove the current user's records by device, family or uid.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceUseStatistics;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 设备使用次数统计
 */

public class DeviceUseStatisticsDao extends BaseDao<DeviceUseStatistics> {

    /**
     * 7*24*60*60*1000 = 604,800,000 is computed in int arithmetic; it stays below
     * Integer.MAX_VALUE, so it does not overflow before widening to long, and the smaller
     * constants below fit as well.
     */
    private final static long WEEK_MILLIS=7*24 * 60 * 60 * 1000;

    private final static long DAY_MILLIS=24 * 60 * 60 * 1000;

    private final static long HOUR_MILLIS=60 * 60 * 1000;

    private final static long FOUR_HOURS_MILLIS=4 * 60 * 60 * 1000;

    /**
     * Upper bound on what getRecentRecords returns; each later window only asks for 8 minus the
     * rows already collected.
     */
    private final static int recordLimit=8;

    public DeviceUseStatisticsDao() {
        tableName="statisticRecord";
    }

    /**
     * An eagerly created shared instance; the constructor is public as well, so other instances
     * can exist, all working on the same table.
     */
    private static DeviceUseStatisticsDao Instance = new DeviceUseStatisticsDao();

    public static DeviceUseStatisticsDao getInstance() {
        return Instance;
    }

    /**
     * 删除网关已解绑或设备已删除的多余统计记录（设备组记录除外）
     *
     * @param currentUserId
     */
    private void deleteRedundantRecords(String currentUserId) {
        MyLogger.wulog().d("查询完统计删除多余统计currentUserId=" + currentUserId);
        // Deletes the user's rows, other than those with deviceType "-2", when either the uid has
        // no undeleted userGatewayBind row in the same family or the deviceId has no undeleted
        // device row under the same uid; the arguments bind userId and the excluded deviceType in
        // that order.
        super.deleteRows(String.format(Locale.ENGLISH,"statisticRecord.userId=? and statisticRecord.deviceType <> ? and ("
                +"(statisticRecord.uid  not in (select userGatewayBind.uid from userGatewayBind where "
                +"userGatewayBind.uid = statisticRecord.uid and userGatewayBind.familyId=statisticRecord.familyId   and userGatewayBind.delFlag=0)) OR "
                +"(statisticRecord.deviceId  not in (select device.deviceId from device where "
                +"statisticRecord.uid=device.uid and statisticRecord.deviceId=device.deviceId and device.delFlag=0)))")
                ,new String[]{currentUserId,"-2"});
    }

    @Override
    public ContentValues toContentValues(DeviceUseStatistics deviceUseStatistics) {
        ContentValues values = toCommonValues(deviceUseStatistics);
        values.put("familyId", deviceUseStatistics.getFamilyId());
        values.put("userId", deviceUseStatistics.getUserId());
        values.put("uid", deviceUseStatistics.getUid());
        values.put("deviceId", deviceUseStatistics.getDeviceId());
        values.put("integral", deviceUseStatistics.getIntegral());
        values.put("deviceName", deviceUseStatistics.getDeviceName());
        // updateTime is always the moment of saving in milliseconds, never the object's own value;
        // the time windows in getRecentRecords compare against this stamp.
        values.put("updateTime",System.currentTimeMillis());
        values.put("deviceType",deviceUseStatistics.getDeviceType());
        return values;
    }

    public DeviceUseStatistics findRecord(String userId, String uId, String deviceId) {
        // Unlike the selection in saveData, this one also requires delFlag "0", so a flagged row
        // that saveData would still match is not returned here.
        String selection = String.format((Locale.ENGLISH), "%s=? and %s=? and %s=? and %s=?"
                , "userId", "uid", "deviceId","delFlag");
        String[] selectionArgs = new String[]{userId,uId, deviceId, "0"};
        return super.queryBo(selection, selectionArgs);
    }

    /**
     * 查找最近要查询的数据记录
     * 1.1小时之内的统计列表最多查询8条数据，如果不足8条，则执行2
     * 2.再查找1到4小时之间的统计列表补足剩余条数，如果仍不足8条，则执行3
     * 3.再查找4小时到一天之间的统计列表补足剩余条数，如果仍不足8条，则执行4
     * 4.再查找一天到一周之间的统计列表补足剩余条数
     * @return 需要查询最近的统计记录表
     */
    public List<DeviceUseStatistics> getRecentRecords(String familyId) {
        List<DeviceUseStatistics> deviceUseStatisticsList = new ArrayList<>();

        String currentUserId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        // With no stored user id, nothing is queried or deleted and the empty list is returned.
        if (!StringUtil.isEmpty(currentUserId)) {
            // Every window counts back from now in milliseconds, matching the updateTime written
            // by toContentValues.
            long oneHourAgo = System.currentTimeMillis() - HOUR_MILLIS;
            // Both SQL strings take up to the limit of the user's family records, best integral
            // first and then newest, and join them to the family's undeleted devices plus its
            // undeleted groups reshaped into device columns. The NOTNULL filter drops records with
            // no match, and q.* keeps only statisticRecord columns for cursorToBo. Because LIMIT
            // applies before the join, a window can return fewer rows than it asked for.
            String[] params = new String[]{currentUserId, familyId, familyId, "-2", familyId};

            //1小时内按积分降序，记录更新时间降序排序 取前8条数据
            String oneHourSql=String.format(Locale.ENGLISH, "select q.* from "
                            + "(select * from statisticRecord where  userId = ? and familyId = ? and updateTime > %d "
                            + " order by integral desc, updateTime desc limit %d) as q "
                            + " left join ( "
                            + "select uid,userName,delFlag,createTime,updateTime,deviceId,extAddr,endpoint,"
                            + "profileID,deviceName,appDeviceId,deviceType,zoneId,roomId,irDeviceId,company,model,"
                            + "subDeviceType,version,sequence,blueExtAddr,isPreset from "
                            + " device "
                            + " where uid in (select uid from userGatewayBind where familyId = ?) "
                            + "and delFlag = 0 UNION "
                            + "SELECT groupId as uid,'' as userName,0 as delFlag ,'' as createTime ,'' as updateTime,"
                            + "groupId as deviceId,'' as extAddr,0 as endpoint,0 as profileID,"
                            + "groupName as deviceName,0 as appDeviceId,60001 as deviceType,0 as zoneId,"
                            + "roomId,'' as irDeviceId, '' as company ,'' as model,"
                            + "groupType as subDeviceType, '' as version,'' as sequence, '' as blueExtAddr ,"
                            + "0 as isPreset "
                            + " from deviceGroup "
                            + " where groupId in (select deviceId from statisticRecord "
                            + "where deviceType = ? AND familyId = ?) "
                            + "and delFlag = 0) d "
                            + " on q.deviceId = d.deviceId where d.deviceId NOTNULL;",
                    oneHourAgo, recordLimit);

            //更早时间段的查询：更新时间在两个时间点之间，按积分，记录更新时间降序排序 取剩余条数
            String rangeSql = "select q.* from "
                    + "(select * from statisticRecord where  userId = ? and familyId = ? and updateTime > %d "
                    + "and updateTime < %d order by integral desc, updateTime desc limit %d) as q "
                    + " left join ( "
                    + "select uid,userName,delFlag,createTime,updateTime,deviceId,extAddr,endpoint,"
                    + "profileID,deviceName,appDeviceId,deviceType,zoneId,roomId,irDeviceId,company,model,"
                    + "subDeviceType,version,sequence,blueExtAddr,isPreset from "
                    + " device "
                    + " where uid in (select uid from userGatewayBind where familyId = ?) "
                    + "and delFlag = 0 UNION "
                    + "SELECT groupId as uid,'' as userName,0 as delFlag ,'' as createTime ,'' as updateTime,"
                    + "groupId as deviceId,'' as extAddr,0 as endpoint,0 as profileID,"
                    + "groupName as deviceName,0 as appDeviceId,60001 as deviceType,0 as zoneId,"
                    + "roomId,'' as irDeviceId, '' as company ,'' as model,"
                    + "groupType as subDeviceType, '' as version,'' as sequence, '' as blueExtAddr ,"
                    + "0 as isPreset "
                    + " from deviceGroup "
                    + " where groupId in (select deviceId from statisticRecord "
                    + "where deviceType = ? AND familyId = ?) "
                    + "and delFlag = 0) d "
                    + " on q.deviceId = d.deviceId where d.deviceId NOTNULL;";

            // The database is taken from BaseDao2, and the queries below run in one transaction
            // held under the shared TRANSACTION_LOCK.
            final SQLiteDatabase db = BaseDao2.getDatabase(ViHomeApplication.getContext());

            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    HomemateDatabaseHelper.beginTransactionQuietly(db);
                    // The same params array serves every query, binding the record's userId and
                    // familyId, the userGatewayBind familyId, deviceType "-2" and its familyId for
                    // the group lookup. For example, 3 rows in the last hour leave 5 to ask for in
                    // the 1–4 hour window; if that yields 2, the 4–24 hour window is asked for 3,
                    // and so on.
                    deviceUseStatisticsList.addAll(super.queryBoListRaw(oneHourSql, params));
                    if(deviceUseStatisticsList.size()<recordLimit){
                        //如果查询1小时之内的数据小于8条则继续查询4小时之内的数据
                        long fourHoursAgo = System.currentTimeMillis()-FOUR_HOURS_MILLIS;
                        // The three %d in rangeSql become the lower bound, the upper bound and the
                        // remaining limit; both bounds are strict, and each window's upper bound
                        // is the previous window's lower bound.
                        deviceUseStatisticsList.addAll(super.queryBoListRaw(String.format(Locale.ENGLISH, rangeSql,
                                fourHoursAgo, oneHourAgo, (recordLimit-deviceUseStatisticsList.size())), params));
                        if(deviceUseStatisticsList.size()<recordLimit){
                            //如果仍小于8条则继续查询1天之内的数据
                            long oneDayAgo = System.currentTimeMillis()-DAY_MILLIS;
                            deviceUseStatisticsList.addAll(super.queryBoListRaw(String.format(Locale.ENGLISH, rangeSql,
                                    oneDayAgo, fourHoursAgo, (recordLimit-deviceUseStatisticsList.size())), params));
                            if(deviceUseStatisticsList.size()<recordLimit){
                                //如果仍小于8条则继续查询1周之内的数据
                                deviceUseStatisticsList.addAll(super.queryBoListRaw(String.format(Locale.ENGLISH, rangeSql,
                                        (System.currentTimeMillis()-WEEK_MILLIS), oneDayAgo,
                                        (recordLimit-deviceUseStatisticsList.size())), params));
                            }
                        }
                    }
                    HomemateDatabaseHelper.setTransactionSuccessfulQuietly(db);
                } catch (Exception e) {
                    // A failure in any window is printed and swallowed; records collected before
                    // it are still returned, and endTransaction3 still runs in finally.
                    e.printStackTrace();
                } finally {
                    HomemateDatabaseHelper.endTransaction3(db);
                }
            }

            //删除多余的记录
            deleteRedundantRecords(currentUserId);

        }
        return deviceUseStatisticsList;
    }

    @Override
    public DeviceUseStatistics cursorToBo(Cursor cursor) {
        // Values are read by column name, so the cursor must expose statisticRecord's columns,
        // which getRecentRecords provides by selecting only q.*.
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String uId = cursor.getString(cursor.getColumnIndex("uid"));
        String userId=cursor.getString(cursor.getColumnIndex("userId"));
        int integral = cursor.getInt(cursor.getColumnIndex("integral"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // delFlag, updateTime and createTime are set after construction because the constructor
        // takes only the seven record fields.
        DeviceUseStatistics deviceUseStatistics = new DeviceUseStatistics(familyId,userId,uId, deviceId, integral,deviceType,deviceName);
        deviceUseStatistics.setDelFlag(delFlag);
        deviceUseStatistics.setUpdateTime(updateTime);
        deviceUseStatistics.setCreateTime(createTime);
        return deviceUseStatistics;
    }

    public void saveData(DeviceUseStatistics deviceUseStatistics) {
        // A null record is ignored; otherwise a record is matched on userId, uid and deviceId, and
        // neither familyId nor delFlag is part of the match.
        if(deviceUseStatistics!=null){
            String selection = String.format((Locale.ENGLISH), "%s=? and %s=? and %s=?"
                    , "userId", "uid","deviceId");
            String[] selectionArgs = new String[]{deviceUseStatistics.getUserId(),
                    deviceUseStatistics.getUid(),deviceUseStatistics.getDeviceId()};
            super.saveBo(deviceUseStatistics, selection, selectionArgs);
        }
    }

    /**
     * 删除设备使用统计记录
     *
     * @param familyId familyId
     * @param userId userId
     */
    public void deleteDeviceRecord(String familyId, String userId,Device device) {
        if(device!=null){
            // Removes only rows that match all four of familyId, userId, the device's uid and its
            // deviceId; a null device does nothing.
            String delAllSql = String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s=? and %s=? and " +
                    " %s =? and  %s=?", tableName, "familyId", "userId","uid","deviceId");
            execSqlWithArgs(delAllSql, new String[]{familyId, userId,device.getUid(),device.getDeviceId()});
        }
    }

    /**
     * 删除列表设备使用统计记录
     *
     * @param deviceList deviceList
     */
    public void deleteDevices(List<Device> deviceList) {
        if(CollectionUtils.isNotEmptyCollection(deviceList)){
            // The user and the family are read once before the loop and used for every device in
            // the list; an empty list does nothing.
            String userId=UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
            String familyId= FamilyHelper.getCurrentFamilyId();
            MyLogger.wulog().d("familyId=" + familyId + "userId=" + userId+" deviceList="+deviceList.toString());
            for (Device device:deviceList){
                deleteDeviceRecord(familyId, userId,device);
            }
        }
    }

    /**
     * 删除家庭下设备使用统计记录
     *
     * @param familyId familyId
     */
    public void deleteFamilyRecords(String familyId) {
        // Scoped to the current user, so other users' records for the same family stay.
        String userId=UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        MyLogger.wulog().d("familyId=" + familyId + " userId=" + userId);
        String delAllSql = String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s=? and  %s=?",
                tableName, "familyId", "userId");
        execSqlWithArgs(delAllSql, new String[]{familyId, userId});
    }


    /**
     * 删除UId掉用统计记录
     *
     * @param uId uId
     */
    public void deleteUidRecords(String uId) {
        // Removes the current user's records under that uid in every family, since familyId is not
        // in the condition.
        String userId=UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        MyLogger.wulog().d("userId=" + userId + " uid=" + uId);
        String delAllSql = String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s=? and  %s=?",
                tableName, "userId", "uid");
        execSqlWithArgs(delAllSql, new String[]{userId, uId});
    }

    @Override
    public void insertOne(DeviceUseStatistics deviceUseStatistics) {
        // Generic inserts go through saveData, including its null check and its three-column
        // selection.
        saveData(deviceUseStatistics);
    }
}
