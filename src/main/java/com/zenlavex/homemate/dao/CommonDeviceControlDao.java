/*
 * Records each device control as a scored row and ranks the current user's devices in the current
 * family by their score totals over the last 30 days. addDeviceScore, controlDeviceByDevice and
 * savePageMode each insert one row per control, scored by where the control happened.
 * initCommonDevice saves a seed row marked "init", and getDeviceOrderByScore sums the scores per
 * device. deleteExpiredControls prunes rows that have left the window. The user id and family id
 * are read from UserAccountPreferences and FamilyHelper on every call, so the rows follow whoever
 * is signed in at that moment.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommonDeviceControl;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.List;
import java.util.Locale;

/**
 * 常用设备控制记录
 */
public class CommonDeviceControlDao extends BaseDao<CommonDeviceControl> {

    /**
     * 近一个月的数据
     */
    public final static int EXPIRE_SECONDS = 60 * 60 * 24 * 30;

    public CommonDeviceControlDao() {
        // BaseDao's query, insert and delete helpers all act on the table named here.
        tableName = "deviceControl";
    }

    /**
     * 按近一个月用户操作设备分数降序排序获取设备控制记录
     */
    public List<CommonDeviceControl> getDeviceOrderByScore() {
        // The cutoff is in seconds, to match updateTimeSec. EXPIRE_SECONDS is 2,592,000 (30 days),
        // so at a clock of 3,000,000 s only rows with updateTimeSec >= 408,000 count.
        long expire = System.currentTimeMillis() / 1000 - EXPIRE_SECONDS;
        // GROUP BY deviceId turns the select * into one row per device, and the alias sum holds
        // that device's total score. cursorToBo reads this sum column, and the result comes back
        // highest total first.
        String sql = "select *, sum(score) as sum from " + tableName
                + " where " + "userId" + " = ? and " + "familyId" + " = ? and " + "updateTimeSec" + " >= ?  GROUP BY deviceId order by sum desc";

        // The arguments fill the three placeholders in order: user, family, then the cutoff as a
        // decimal string.
        String[] selectionArgs = new String[]{UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()), FamilyHelper.getCurrentFamilyId(), expire + ""};
        MyLogger.ylog().i("deviceOrderByScore: " + sql + "," + expire);
        return super.queryBoListRaw(sql, selectionArgs);
    }


    @Override
    public ContentValues toContentValues(CommonDeviceControl commonDeviceControl) {
        ContentValues values = toBaseValues(commonDeviceControl);
        // A null id leaves the column out of the values rather than writing a null.
        if (commonDeviceControl.getId() != null) values.put("id", commonDeviceControl.getId());
        values.put("userId", commonDeviceControl.getUserId());
        values.put("deviceId", commonDeviceControl.getDeviceId());
        values.put("familyId", commonDeviceControl.getFamilyID());
        values.put("controlLocation", commonDeviceControl.getControlLocation());
        values.put("score", commonDeviceControl.getScore());
        values.put("updateTime", commonDeviceControl.getUpdateTime());
        values.put("updateTimeSec", commonDeviceControl.getUpdateTimeSec());
        return values;
    }


    @Override
    public CommonDeviceControl cursorToBo(Cursor cursor) {
        CommonDeviceControl commonDeviceControl = new CommonDeviceControl();
        readBaseFields(cursor, commonDeviceControl);
        commonDeviceControl.setId(cursor.getString(cursor.getColumnIndex("id")));
        commonDeviceControl.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        commonDeviceControl.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        commonDeviceControl.setFamilyID(cursor.getString(cursor.getColumnIndex("familyId")));
        commonDeviceControl.setControlLocation(cursor.getString(cursor.getColumnIndex("controlLocation")));
        commonDeviceControl.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        commonDeviceControl.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
        commonDeviceControl.setUpdateTimeSec(cursor.getInt(cursor.getColumnIndex("updateTimeSec")));
        // The sum column only exists in aggregated results such as getDeviceOrderByScore.
        commonDeviceControl.setSum(cursor.getInt(cursor.getColumnIndex("sum")));
        return commonDeviceControl;
    }

    public void insertBo(CommonDeviceControl commonDeviceControl) {
        // This is a plain insert, so every control adds a new row instead of raising an old one;
        // the totals only appear when getDeviceOrderByScore sums them.
        getDatabase().insert(tableName, null, toContentValues(commonDeviceControl));
    }

    /**
     * 初始化常用设备
     */
    public void initCommonDevice(String deviceId, int score) {
        MyLogger.ylog().i("commonDeviceInit: " + deviceId + "," + score);
        CommonDeviceControl commonDeviceControl = new CommonDeviceControl();
        commonDeviceControl.setDeviceId(deviceId);
        commonDeviceControl.setUserId(UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()));
        commonDeviceControl.setFamilyID(FamilyHelper.getCurrentFamilyId());
        commonDeviceControl.setUpdateTime(System.currentTimeMillis());
        commonDeviceControl.setUpdateTimeSec(System.currentTimeMillis() / 1000);
        // The location "init" marks this seed row so the where clause below can find it again.
        commonDeviceControl.setControlLocation("init");
        commonDeviceControl.setScore(score);
        MyLogger.ylog().i("commonDeviceInit: " + deviceId + " -> 接口获取初始分数：" + commonDeviceControl.getScore());
        // The match is on device, user and the "init" location, with no family id in it, so saving
        // again targets the same seed row for this user and device.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?",
                "deviceId", "userId", "controlLocation");
        String[] whereArgs = {deviceId, UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()), "init"};
        saveBo(commonDeviceControl, whereClause, whereArgs);
    }

    /**
     * 设备控制
     *
     * @param device   设备
     * @param scanRoom 控制位置
     */
    public void controlDeviceByDevice(Device device, String scanRoom) {
        // A null device records nothing.
        if (device == null) {
            return;
        }
        addDeviceScore(device.getDeviceId(), scanRoom);
    }

    /**
     * 添加分数
     *
     * @param deviceId 设备id
     * @param location 控制位置，如home、widget、room、secondPage
     */
    public void addDeviceScore(String deviceId, String location) {
        MyLogger.ylog().i("controlDevice: " + deviceId + "," + location);
        // A null or empty location records nothing, and the early log line is the only trace.
        if (!TextUtils.isEmpty(location)) {
            CommonDeviceControl commonDeviceControl = new CommonDeviceControl();
            commonDeviceControl.setDeviceId(deviceId);
            commonDeviceControl.setUserId(UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()));
            commonDeviceControl.setFamilyID(FamilyHelper.getCurrentFamilyId());
            commonDeviceControl.setUpdateTime(System.currentTimeMillis());
            commonDeviceControl.setUpdateTimeSec(System.currentTimeMillis() / 1000);
            commonDeviceControl.setControlLocation(location);
            // Scores by location are: widget 10, home 8, and any other location 6. For example,
            // two widget controls and one home control give a sum of 28.
            if ("home".equals(location)) {
                commonDeviceControl.setScore(8);
            } else if ("widget".equals(location)) {
                commonDeviceControl.setScore(10);
            } else if ("room".equals(location) || "secondPage".equals(location)) {
                commonDeviceControl.setScore(6);
            } else {
                commonDeviceControl.setScore(6);
            }
            MyLogger.ylog().i("controlDevice: " + deviceId + " -> 加分：" + commonDeviceControl.getScore());
            insertBo(commonDeviceControl);
        }
    }

    /**
     * 设备是否有操作记录
     * @param userId userId
     * @param deviceId 设备id
     * @return true or false
     */
    public boolean hasControl(String userId, String deviceId) {
        String whereClause = String.format(Locale.ENGLISH, " %s=? and %s=?", "userId",
                "deviceId");
        String[] whereArgs = new String[]{userId,deviceId};
        // Despite its name, this deletes the rows: FamilyHelper.deleteDevicesInFamily clears a
        // removed device's scores through it.
        int rows = super.deleteRows(whereClause, whereArgs);
        return rows > 0;
    }

    /**
     * 清除过期记录
     */
    public boolean deleteExpiredControls() {
        // The same 30-day cutoff as the ranking query is used here, but with no user or family
        // filter, so old rows of every user and family are removed.
        long expire = System.currentTimeMillis() / 1000 - EXPIRE_SECONDS;
        String whereClause = "updateTimeSec" + " < ? ";
        String[] whereArgs = new String[]{expire + ""};
        int rows = super.deleteRows(whereClause, whereArgs);
        return rows > 0;
    }

    @Override
    public void insertOne(CommonDeviceControl commonDeviceControl) {
        insertBo(commonDeviceControl);
    }


    /**
     * This records a score like any other control, with the location as given.
     */
    public void savePageMode(String deviceId, String location) {
        addDeviceScore(deviceId, location);
    }
}
