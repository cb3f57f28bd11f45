/*
 * Keeps one record per user and family in commonDeviceUpdate that holds when the common-device
 * list was last refreshed, and decides from it whether a refresh is due. shouldUpdate reads the
 * record for the current family and user through findCurrentUpdate. It answers by whether that
 * record's updateTimeSec falls on today according to DateTimeUtil.isToday. Writes go through
 * updateRecord, keyed on the user and family ids carried by the object, so a saved record is found
 * again only when those ids equal the current session's ids.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommonDeviceUpdate;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DateTimeUtil;

public class CommonDeviceUpdateDao extends BaseDao<CommonDeviceUpdate> {

    public static final int UPDATE_INTERVAL_HOURS = 8;

    public CommonDeviceUpdateDao() {
        super();
        tableName = "commonDeviceUpdate";
    }

    /**
     * No stored record means a refresh is due. Otherwise the answer is false only when isToday
     * accepts the stored time; a time from any other day returns true.
     */
    public boolean shouldUpdate(){
        CommonDeviceUpdate commonDeviceUpdate = findCurrentUpdate();
        if (commonDeviceUpdate == null) {
            return true;
        }

        final long now = System.currentTimeMillis();
        MyLogger.ylog().i("commonDeviceShouldUpdate: " + now + "," + commonDeviceUpdate
                .getUpdateTimeSec());

        final boolean isSameDay = DateTimeUtil.isToday(commonDeviceUpdate.getUpdateTimeSec());
        if (isSameDay) {
            MyLogger.ylog().i("commonDeviceShouldUpdate: is today");
            MyLogger.ylog().i("commonDeviceShouldUpdate: FALSE");
            return false;
        }
        MyLogger.ylog().i("commonDeviceShouldUpdate: TRUE");
        return true;
    }

    /**
     * Returns the record queryBo matches for the current family and user, or whatever queryBo
     * yields when there is none; shouldUpdate treats null as no record.
     */
    public CommonDeviceUpdate findCurrentUpdate() {
        return super.queryBo("familyId = ? and userId = ? "
                , new String[]{FamilyHelper.getCurrentFamilyId(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())});
    }

    @Override
    public ContentValues toContentValues(CommonDeviceUpdate commonDeviceUpdate) {
        final ContentValues values = toBaseValues(commonDeviceUpdate);
        if (commonDeviceUpdate.getId() != null) {
            values.put("id", commonDeviceUpdate.getId());
        }
        values.put("userId", commonDeviceUpdate.getUserId());
        values.put("familyId", commonDeviceUpdate.getFamilyId());
        values.put("createTime", commonDeviceUpdate.getCreateTime());
        values.put("updateTime", commonDeviceUpdate.getUpdateTime());
        values.put("updateTimeSec", commonDeviceUpdate.getUpdateTimeSec());
        return values;
    }

    @Override
    public CommonDeviceUpdate cursorToBo(Cursor cursor) {
        final CommonDeviceUpdate commonDeviceUpdate = new CommonDeviceUpdate();
        readBaseFields(cursor, commonDeviceUpdate);

        final String id = cursor.getString(cursor.getColumnIndex("id"));
        final String userId = cursor.getString(cursor.getColumnIndex("userId"));
        final String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        final long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        final long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // updateTimeSec is read with getInt, while createTime and updateTime are read with
        // getLong.
        int updateTimeSec = cursor.getInt(cursor.getColumnIndex("updateTimeSec"));

        commonDeviceUpdate.setId(id);
        commonDeviceUpdate.setUserId(userId);
        commonDeviceUpdate.setFamilyId(familyId);
        commonDeviceUpdate.setUpdateTime(updateTime);
        commonDeviceUpdate.setCreateTime(createTime);
        commonDeviceUpdate.setUpdateTimeSec(updateTimeSec);
        return commonDeviceUpdate;
    }

    /**
     * Unlike findCurrentUpdate, the key comes from the object rather than the session, so the
     * object must carry the current user and family ids to be seen by shouldUpdate.
     */
    public void updateRecord(CommonDeviceUpdate commonDeviceUpdate) {
        super.saveBo(commonDeviceUpdate, "userId=? and familyId=?",
                new String[]{commonDeviceUpdate.getUserId(), commonDeviceUpdate.getFamilyId()});
    }

    /**
     * Single inserts take the same userId-and-familyId save path as updates.
     */
    @Override
    public void insertOne(CommonDeviceUpdate commonDeviceUpdate) {
        updateRecord(commonDeviceUpdate);
    }
}
