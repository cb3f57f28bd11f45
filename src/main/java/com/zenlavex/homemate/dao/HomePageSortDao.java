/*
 * Keeps home page ordering entries in the sort table, keyed by user and family. saveAll writes a
 * list inside one transaction, and getLatestUpdateTime reports the newest updateTimeSec for a user
 * and family. Two delete methods clear a family's rows, either by userId or through a
 * familyMember's familyUserId. toContentValues and fromCursor map every column of HomePageSortBean
 * and must change together. Every database call holds HomemateDatabaseHelper.TRANSACTION_LOCK and
 * logs, rather than throws, on failure.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.HomePageSortBean;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 首页排序的DAO
 */
public class HomePageSortDao extends BaseDao2 {

    public HomePageSortDao() {
        // The delete and save methods use this name, but getLatestUpdateTime writes sort into its
        // SQL directly, so a rename must change both.
        tableName = "sort";
    }

    /**
     * 根据userId和familyId删除sort表的记录
     */
    public void deleteByUserIdAndFamilyId(String userId, String familyId) {
        // Either id being empty makes this a no-op, so the delete is never run without both
        // conditions.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(familyId)) {
            return;
        }
        MyLogger.kLog().i("删除首页的配置信息，userId=" + userId + "; familyId=" + familyId);
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                String sql = "delete from " + tableName + " where userId = ? and familyId = ?";
                // Removes every matching row, including rows already flagged deleted.
                getDatabase().execSQL(sql, new String[]{userId, familyId});
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public ContentValues toContentValues(HomePageSortBean homePageSortBean) {
        // Starts from an empty ContentValues, so every column, delFlag included, has to be set
        // here.
        ContentValues values = new ContentValues();
        values.put("itemId", homePageSortBean.getItemId());
        values.put("userId", homePageSortBean.getUserId());
        values.put("familyId", homePageSortBean.getFamilyId());
        values.put("parentId", homePageSortBean.getParentId());
        values.put("dataId", homePageSortBean.getDataId());
        values.put("number", homePageSortBean.getNumber());
        values.put("type", homePageSortBean.getType());
        values.put("attribute", homePageSortBean.getAttribute());
        values.put("createTime", homePageSortBean.getCreateTime());
        values.put("updateTime", homePageSortBean.getUpdateTime());
        values.put("createTimeSec", homePageSortBean.getCreateTimeSec());
        values.put("updateTimeSec", homePageSortBean.getUpdateTimeSec());
        values.put("delFlag", homePageSortBean.getDelFlag());
        return values;
    }

    public HomePageSortBean fromCursor(Cursor cursor) {
        HomePageSortBean homePageSortBean = new HomePageSortBean();
        String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
        String dataId = cursor.getString(cursor.getColumnIndex("dataId"));
        int number = cursor.getInt(cursor.getColumnIndex("number"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String attribute = cursor.getString(cursor.getColumnIndex("attribute"));
        // createTime and updateTime are read as text, while the *Sec columns are read as int.
        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        int createTimeSec = cursor.getInt(cursor.getColumnIndex("createTimeSec"));
        int updateTimeSec = cursor.getInt(cursor.getColumnIndex("updateTimeSec"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        homePageSortBean.setItemId(itemId);
        homePageSortBean.setUserId(userId);
        homePageSortBean.setFamilyId(familyId);
        homePageSortBean.setParentId(parentId);
        homePageSortBean.setDataId(dataId);
        homePageSortBean.setNumber(number);
        homePageSortBean.setType(type);
        homePageSortBean.setAttribute(attribute);
        homePageSortBean.setCreateTime(createTime);
        homePageSortBean.setUpdateTime(updateTime);
        homePageSortBean.setCreateTimeSec(createTimeSec);
        homePageSortBean.setUpdateTimeSec(updateTimeSec);
        homePageSortBean.setDelFlag(delFlag);
        return homePageSortBean;
    }


    /**
     * Deletes the family's sort rows of the member familyUserId. The member's userId is read from
     * familyMember, so this must run before the member row is removed.
     */
    public void deleteByFamilyUserId(String familyUserId, String familyId) {
        if (TextUtils.isEmpty(familyUserId) || TextUtils.isEmpty(familyId)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // The subquery turns familyUserId into userId. With no matching familyMember row,
                // the IN list is empty and nothing is deleted.
                getDatabase().execSQL("delete from " + tableName + " where familyId = ? and userId in "
                        + "(select userId from familyMember where familyUserId = ?)", new String[]{familyId, familyUserId});
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 获取最近的一次更新时间
     */
    public int getLatestUpdateTime(String userId, String familyId) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int latestUpdateTime = 0;
            try {
                String sql = "SELECT MAX(updateTimeSec) AS latestUpdateTime FROM sort WHERE userId = ? AND familyId = ? ";
                cursor = getDatabase().rawQuery(sql, new String[]{userId, familyId});
                // An exception leaves latestUpdateTime at 0, which is what the caller then
                // receives.
                if (cursor.moveToFirst()) {
                    latestUpdateTime = cursor.getInt(cursor.getColumnIndex("latestUpdateTime"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return latestUpdateTime;
        }
    }


    public void saveAll(List<HomePageSortBean> list) {
        // Returns at once unless isNotEmptyCollection accepts the list.
        if(!CollectionUtils.isNotEmptyCollection(list)){
            return ;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                int size = list.size();
                HomePageSortBean bean;
                ContentValues values;
                for (int i = 0; i < size; i++) {
                    bean = list.get(i);
                    values = toContentValues(bean);
                    // replace inserts each row, overwriting any existing row that clashes with it
                    // on a unique key.
                    getDatabase().replace(tableName, null, values);
                }
                // Marked successful only after every row is written. An exception skips this, and
                // endTransaction2 still runs in finally.
                setTransactionSuccessful2();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }
}
