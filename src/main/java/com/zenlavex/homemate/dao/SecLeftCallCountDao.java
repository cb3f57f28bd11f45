/*
 * Stores remaining-call-count records in the secLeftCallCount table and finds one by userId among
 * rows with delFlag 0. Inserts and updates both go through updateEntity, keyed on
 * secLeftCallCountId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SecLeftCallCount;

import java.util.Locale;

/**
 * 呼叫剩余次数dao
 */
public class SecLeftCallCountDao extends BaseDao<SecLeftCallCount> {
    public SecLeftCallCountDao() {
        tableName = "secLeftCallCount";
    }

    @Override
    public ContentValues toContentValues(SecLeftCallCount secLeftCallCount) {
        // Shared columns come from toCommonValues, then the three table columns are added.
        ContentValues values = toCommonValues(secLeftCallCount);
        values.put("secLeftCallCountId", secLeftCallCount.getSecLeftCallCountId());
        values.put("userId", secLeftCallCount.getUserId());
        values.put("leftCount", secLeftCallCount.getLeftCount());
        return values;
    }

    @Override
    public SecLeftCallCount cursorToBo(Cursor cursor) {
        SecLeftCallCount secLeftCallCount = new SecLeftCallCount();
        String secLeftCallCountId = cursor.getString(cursor.getColumnIndex("secLeftCallCountId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int leftCount = cursor.getInt(cursor.getColumnIndex("leftCount"));
        secLeftCallCount.setSecLeftCallCountId(secLeftCallCountId);
        secLeftCallCount.setUserId(userId);
        secLeftCallCount.setLeftCount(leftCount);
        return secLeftCallCount;
    }

    public void updateEntity(SecLeftCallCount secLeftCallCount) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "secLeftCallCountId");
        // The key is secLeftCallCountId alone; userId plays no part in choosing which row is
        // written.
        String[] whereArgs = new String[]{secLeftCallCount.getSecLeftCallCountId()};
        super.saveBo(secLeftCallCount, whereClause, whereArgs);
    }

    public SecLeftCallCount getByUserId(String userId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? ", "userId","delFlag");
        // Rows flagged deleted are skipped; delFlag is bound as the text "0".
        String[] whereArgs = new String[]{userId,"0"};
        return super.queryBo(whereClause, whereArgs);
    }

    @Override
    public void insertOne(SecLeftCallCount secLeftCallCount) {
        // Insert shares the secLeftCallCountId-keyed update path.
        updateEntity(secLeftCallCount);
    }
}
