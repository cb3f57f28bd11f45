/*
 * Maps AppConfigInfo objects to rows of the appConfigInfo table and back, and looks them up by
 * paramId, optionally narrowed by objId. Both lookups and the latest-update query consider only
 * rows whose delFlag is 0. Writes go through updateEntity, which insertOne also uses, so insert
 * and update both key the row on id.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.device.AppConfigInfo;

import java.util.Locale;

/**
 * description: 应用配置信息表dao
 */
public class AppConfigInfoDao extends BaseDao<AppConfigInfo> {

    /**
     * 海外服务体系
     */
    public final static String OVERSEAS_SERVICE ="overseasService";

    /**
     * 网关替换
     */
    public final static String GATEWAY_REPLACE_CONFIG ="gatewayReplaceConfig";

    public AppConfigInfoDao(){
        // Inherited queries run against this table name, but getLatestUpdateTimeSec spells the
        // same name in its own SQL, so a rename must change both places.
        tableName= "appConfigInfo";
    }

    public void updateEntity(AppConfigInfo appConfigInfo) {
        // Keying on id alone means a row whose paramId or objId changes is still matched as the
        // same record.
        String whereClause= String.format(Locale.ENGLISH,"%s=? ","id");
        String[] whereArgs=new String[]{appConfigInfo.getId()};
        super.saveBo(appConfigInfo,whereClause,whereArgs);
    }

    @Override
    public ContentValues toContentValues(AppConfigInfo appConfigInfo) {
        ContentValues values=toBaseValues(appConfigInfo);
        values.put("id", appConfigInfo.getId());
        values.put("objId", appConfigInfo.getObjId());
        values.put("paramId",appConfigInfo.getParamId());
        values.put("content", appConfigInfo.getContent());
        values.put("createTimeSec", appConfigInfo.getCreateTime());
        // getLatestUpdateTimeSec takes its maximum from this updateTimeSec column.
        values.put("updateTimeSec", appConfigInfo.getUpdateTime());
        return values;
    }

    @Override
    public AppConfigInfo cursorToBo(Cursor cursor) {
        AppConfigInfo appConfigInfo =new AppConfigInfo();
        readBaseFields(cursor,appConfigInfo);
        appConfigInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
        appConfigInfo.setObjId(cursor.getString(cursor.getColumnIndex("objId")));
        appConfigInfo.setParamId(cursor.getString(cursor.getColumnIndex("paramId")));
        appConfigInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
        return appConfigInfo;
    }

    public AppConfigInfo getByParamId(String paramId) {
        // Matches any objId for the paramId; use getByParamIdAndObjId to pin a single object.
        String whereClause= String.format(Locale.ENGLISH,"%s=? and %s=?","paramId","delFlag");
        String[] whereArgs=new String[]{paramId,"0"};
        return super.queryBo(whereClause, whereArgs);
    }

    public AppConfigInfo getByParamIdAndObjId(String paramId, String objId) {
        String whereClause= String.format(Locale.ENGLISH,"%s=? and %s=? and %s=?","paramId","objId","delFlag");
        String[] whereArgs=new String[]{paramId,objId,"0"};
        return super.queryBo(whereClause, whereArgs);
    }

    /**
     * 根据请求数据库中最新的配置信息的时间
     */
    public long getLatestUpdateTimeSec(String paramId) {
        // Expands to "select max(updateTimeSec) from appConfigInfo where paramId = ? and delFlag =
        // 0", with only paramId bound.
        String sql = String.format("select max(%s) from %s where %s = ? and %s = %s",
                "updateTimeSec", "appConfigInfo", "paramId","delFlag",0);
        String[] selectionArgs = new String[]{paramId};
        Cursor cursor = null;
        long lastTime = 0L;
        try {
            cursor = getDatabase().rawQuery(sql, selectionArgs);
            if (moveToFirstRow(cursor)) {
                lastTime = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            closeCursor(cursor);
        }
        // Integer division drops the last three digits, e.g. a stored 5999 returns 5. An exception
        // leaves lastTime at 0, so the result is then 0.
        return lastTime/1000;
    }

    @Override
    public void insertOne(AppConfigInfo appConfigInfo) {
        updateEntity(appConfigInfo);
    }
}
