/*
 * Maps AppService objects to and from the appService table. It also reads the non-deleted services
 * of a factory that apply up to a given version code, ordered by groupIndex and then by sequence.
 * Writes go through saveBo, keyed on id, and insertOne routes to the same save.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppService;

import java.util.List;
import java.util.Locale;

/**
 * 应用app service的Dao
 */
public class AppServiceDao extends BaseDao<AppService> {

    public AppServiceDao() {
        tableName = "appService";
    }


    /**
     * Selects rows of the factory whose verCode is at most the given value and whose delFlag is 0.
     * For verCode 12 the bound arguments are the factory id, "12" and "0". Rows come grouped by
     * groupIndex and then by sequence within a group.
     */
    public List<AppService> getServicesByFactory(String factoryId, int verCode) {
        String sql = String.format(Locale.ENGLISH,
                "%s=? and %s <= ? and %s=? order by %s", "factoryId", "verCode",
                "delFlag", "groupIndex, sequence");
        return queryBoList(sql, new String[]{factoryId, "" + verCode, "0"});
    }

    @Override
    public ContentValues toContentValues(AppService appService) {
        // toBaseValues fills the shared columns first, and cursorToBo reads them back with
        // readBaseFields, so the column names in these two methods must stay in step.
        ContentValues values = toBaseValues(appService);
        values.put("id", appService.getId());
        values.put("factoryId", appService.getFactoryId());
        values.put("name", appService.getName());
        values.put("groupId", appService.getGroupId());
        values.put("groupIndex", appService.getGroupIndex());
        values.put("sequence", appService.getSequence());
        values.put("verCode", appService.getVerCode());
        values.put("iconUrl", appService.getIconUrl());
        values.put("viewId", appService.getViewId());
        return values;
    }

    @Override
    public AppService cursorToBo(Cursor cursor) {
        AppService appService = new AppService();
        readBaseFields(cursor, appService);
        appService.setId(cursor.getString(cursor.getColumnIndex("id")));
        appService.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appService.setName(cursor.getString(cursor.getColumnIndex("name")));
        appService.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
        appService.setGroupIndex(cursor.getInt(cursor.getColumnIndex("groupIndex")));
        appService.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        appService.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        appService.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        appService.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
        return appService;
    }

    public void save(AppService appService) {
        // The where clause and its single argument pick the stored row by id alone.
        super.saveBo(appService, String.format(Locale.ENGLISH, "%s=? ", "id"), new String[]{appService.getId()});
    }

    public int getMaxGroupIndex(String factoryId, int verCode) {
        String sql = String.format(Locale.ENGLISH,
                "%s=? and %s <= ? and %s=? order by %s", "factoryId", "verCode",
                "delFlag", "groupIndex, sequence");
        // Uses the same factory, verCode and delFlag filter as getServicesByFactory, with
        // groupIndex as the column handed to queryIntFunction.
        return queryIntFunction("groupIndex", sql, new String[]{factoryId, "" + verCode, "0"});
    }

    @Override
    public void insertOne(AppService appService) {
        save(appService);
    }
}
