/*
 * Logs scene controls in the sceneControl table as scored rows per user, family and control
 * location. It ranks scenes by the scores summed over the last thirty days. addScoreForLocation
 * appends a new row on each control, scored by where the control happened. recordInitScore saves
 * an init row matched by scene, user and location that holds the scene's own score.
 * getRecentControls totals the rows per scene for the active user and family, and
 * hasExpiredControls removes rows older than that window.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommonSceneControl;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.List;
import java.util.Locale;

public class SceneControlDao extends BaseDao<CommonSceneControl> {

    /**
     * 有效时间（秒），一个月
     */
    public static final int SECONDS_PER_MONTH = 60 * 60 * 24 * 30;

    public SceneControlDao() {
        tableName = "sceneControl";
    }


    public void saveData(CommonSceneControl sceneControl) {
        // A plain insert, so every call adds a new row rather than changing an existing one.
        getDatabase().insert(tableName, null, toContentValues(sceneControl));
    }

    /**
     * 获取近30天的操作的场景列表
     */
    public List<CommonSceneControl> getRecentControls() {
        // GROUP BY sceneNo with sum(score) as sum yields one row per scene ordered by total, and
        // in SQLite the other selected columns come from one row of each group. Arguments bind
        // userId, familyId, then the cutoff, in that order.
        String sql = "select *, sum(score) as sum from " + tableName + " where userId = ? and familyId = ? " +
                "and updateTimeSec >= ? " + " GROUP BY sceneNo order by sum desc";
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        String familyId = FamilyHelper.getCurrentFamilyId();
        long currentTimeSec = System.currentTimeMillis() / 1000;
        // Cutoff example: at 3,000,000 seconds since the epoch, only rows with updateTimeSec of
        // 408,000 or more are counted.
        long firstTime = currentTimeSec - SECONDS_PER_MONTH;
        return queryBoListRaw(sql, new String[]{userId, familyId, "" + firstTime});
    }


    public void recordInitScore(Scene scene) {
        MyLogger.ylog().i("controlScene: " + scene.getSceneNo() + "," + scene.getScore());
        CommonSceneControl sceneControl = new CommonSceneControl();
        sceneControl.setSceneNo(scene.getSceneNo());
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        sceneControl.setUserId(userId);
        String familyId = FamilyHelper.getCurrentFamilyId();
        sceneControl.setFamilyID(familyId);
        long time = System.currentTimeMillis();
        sceneControl.setUpdateTime(time);
        sceneControl.setUpdateTimeSec(time / 1000);
        String controlLocation = "init";
        sceneControl.setControlLocation(controlLocation);
        int score = scene.getScore();
        sceneControl.setScore(score);
        MyLogger.ylog().i("commonSceneInit: " + scene.getSceneNo() + " -> 接口获取初始分数：" + sceneControl.getScore());
        // The match is on sceneNo, userId and the fixed location "init", not familyId, so repeated
        // init calls for one scene and user share the same key.
        String sqlWhere = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "sceneNo", "userId", "controlLocation");
        saveBo(sceneControl, sqlWhere, new String[]{scene.getSceneNo(), userId, controlLocation});
    }


    public void addScoreForLocation(Scene scene, String controlLocation) {
        MyLogger.ylog().i("controlScene: " + scene.getSceneNo() + "," + controlLocation);
        // The log line runs first; an empty location then stores nothing.
        if (TextUtils.isEmpty(controlLocation)) {
            return;
        }
        CommonSceneControl sceneControl = new CommonSceneControl();
        sceneControl.setSceneNo(scene.getSceneNo());
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        sceneControl.setUserId(userId);
        String familyId = FamilyHelper.getCurrentFamilyId();
        sceneControl.setFamilyID(familyId);
        long time = System.currentTimeMillis();
        sceneControl.setUpdateTime(time);
        sceneControl.setUpdateTimeSec(time / 1000);

        sceneControl.setControlLocation(controlLocation);
        // home scores 8, widget 10, and room, secondPage or any other location 6; e.g. two widget
        // controls and one home control give rows of 10, 10 and 8, summing to 28 before any init
        // row.
        if ("home".equals(controlLocation)) {
            sceneControl.setScore(8);
        } else if ("widget".equals(controlLocation)) {
            sceneControl.setScore(10);
        } else if ("room".equals(controlLocation) || "secondPage".equals(controlLocation)) {
            sceneControl.setScore(6);
        } else {
            sceneControl.setScore(6);
        }
        MyLogger.ylog().i("controlScene: " + scene.getSceneNo() + " -> 加分：" + sceneControl.getScore());

        saveData(sceneControl);
    }

    /**
     * 清除30天之前的控制数据
     */
    public boolean hasExpiredControls() {
        long currentTimeSec = System.currentTimeMillis() / 1000;
        long firstTime = currentTimeSec - SECONDS_PER_MONTH;
        // Deletes rows older than the cutoff and returns true only when at least one was removed.
        int result = super.deleteRows("updateTimeSec < ? ", new String[]{"" + firstTime});
        return result > 0;
    }

    @Override
    public ContentValues toContentValues(CommonSceneControl commonSceneControl) {
        ContentValues values = toBaseValues(commonSceneControl);
        // A null id is left out of the values rather than written as null.
        if (commonSceneControl.getId() != null) {
            values.put("id", commonSceneControl.getId());
        }
        values.put("userId", commonSceneControl.getUserId());
        values.put("sceneNo", commonSceneControl.getSceneNo());
        values.put("familyId", commonSceneControl.getFamilyID());
        values.put("controlLocation", commonSceneControl.getControlLocation());
        values.put("score", commonSceneControl.getScore());
        values.put("updateTime", commonSceneControl.getUpdateTime());
        values.put("updateTimeSec", commonSceneControl.getUpdateTimeSec());
        return values;
    }

    @Override
    public CommonSceneControl cursorToBo(Cursor cursor) {
        CommonSceneControl sceneControl = new CommonSceneControl();
        readBaseFields(cursor, sceneControl);
        sceneControl.setId(cursor.getString(cursor.getColumnIndex("id")));
        sceneControl.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        sceneControl.setSceneNo(cursor.getString(cursor.getColumnIndex("sceneNo")));
        sceneControl.setFamilyID(cursor.getString(cursor.getColumnIndex("familyId")));
        sceneControl.setControlLocation(cursor.getString(cursor.getColumnIndex("controlLocation")));
        sceneControl.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        sceneControl.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
        sceneControl.setUpdateTimeSec(cursor.getInt(cursor.getColumnIndex("updateTimeSec")));
        // sum is the alias produced by the GROUP BY query in getRecentControls.
        sceneControl.setSum(cursor.getInt(cursor.getColumnIndex("sum")));
        return sceneControl;
    }

    @Override
    public void insertOne(CommonSceneControl sceneControl) {
        saveData(sceneControl);
    }
}
