/*
 * Keeps one row per user and family in "commonSceneUpdate" that records when common scenes were
 * last refreshed. getCurrentUpdate finds the row for the current family and user, and shouldUpdate
 * uses it to decide whether to refresh again today. saveData and insertOne write a row matched on
 * the same userId and familyId pair, and toContentValues and cursorToBo map between the rows and
 * the objects.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommonSceneUpdate;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DateTimeUtil;

public class CommonSceneUpdateDao extends BaseDao<CommonSceneUpdate> {
    private static final int DEFAULT_INTERVAL = 4;
    public CommonSceneUpdateDao() {
        super();
        // BaseDao uses tableName for queryBo and saveBo below.
        tableName="commonSceneUpdate";
    }


    /**
     * 搜索当前家庭和当前用户下的一个推荐场景的更新数据
     */
    public CommonSceneUpdate getCurrentUpdate() {
        // The family and user come from the app's current state, not from parameters, so the
        // result changes when the user switches family or account.
        String where = "familyId = ? and userId = ? ";
        String[] args = new String[]{
                FamilyHelper.getCurrentFamilyId(),
                UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())
        };
        return super.queryBo(where, args);
    }
    /**
     * 是否需要更新通用场景：没有记录或更新时间不在今天时返回true
     */
    public boolean shouldUpdate() {
        CommonSceneUpdate currentUpdate = getCurrentUpdate();
        if (currentUpdate == null) {

            // With no stored row, a refresh is always requested.
            return true;
        }
        MyLogger.ylog().i("commonSceneShouldUpdate: " + System.currentTimeMillis()+","+currentUpdate.getUpdateTimeSec());
        // Only updateTimeSec is checked, as a second-based time: a row written earlier today gives
        // false, and one from yesterday gives true.
        if (DateTimeUtil.isToday(currentUpdate.getUpdateTimeSec())) {
            MyLogger.ylog().i("commonSceneShouldUpdate: FALSE");
            return false;
        }
        MyLogger.ylog().i("commonSceneShouldUpdate: TRUE");
        return true;
    }


    @Override
    public ContentValues toContentValues(CommonSceneUpdate commonSceneUpdate) {
        ContentValues values= super.toBaseValues(commonSceneUpdate);
        // id is added only when it is set, so a null id is not written over an existing one.
        if (commonSceneUpdate.getId() != null) {
            values.put("id", commonSceneUpdate.getId());
        }
        values.put("userId", commonSceneUpdate.getUserId());
        values.put("familyId", commonSceneUpdate.getFamilyId());
        values.put("createTime", commonSceneUpdate.getCreateTime());
        values.put("updateTime", commonSceneUpdate.getUpdateTime());
        values.put("updateTimeSec", commonSceneUpdate.getUpdateTimeSec());
        return values;
    }

    @Override
    public CommonSceneUpdate cursorToBo(Cursor cursor) {
        CommonSceneUpdate commonSceneUpdate=new CommonSceneUpdate();
        super.readBaseFields(cursor, commonSceneUpdate);
        commonSceneUpdate.setId(cursor.getString(cursor.getColumnIndex("id")));
        commonSceneUpdate.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        commonSceneUpdate.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        commonSceneUpdate.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
        commonSceneUpdate.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        // updateTimeSec is read as an int, which matches the second-based value that isToday
        // receives.
        commonSceneUpdate.setUpdateTimeSec(cursor.getInt(cursor.getColumnIndex("updateTimeSec")));
        return commonSceneUpdate;
    }

    public void saveData(CommonSceneUpdate commonSceneUpdate) {

        // userId and familyId together identify the row, the same pair that getCurrentUpdate
        // queries by.
        String where = "userId=? and familyId=?";
        String[] args = new String[]{
                commonSceneUpdate.getUserId(),
                commonSceneUpdate.getFamilyId(),
        };
        super.saveBo(commonSceneUpdate, where, args);

    }

    @Override
    public void insertOne(CommonSceneUpdate commonSceneUpdate) {
        saveData(commonSceneUpdate);
    }
}
