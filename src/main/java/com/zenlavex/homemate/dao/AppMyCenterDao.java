/*
 * Maps configured my-center entries to and from the appMyCenter table, one row per entry with its
 * factory, group position, version threshold, icon and view id. queryCenterInfo joins these rows
 * with appMyCenterLanguage to pick one localized entry. listByFactoryAndVersion returns every
 * non-deleted entry a client version can show, ordered by group and then sequence. Writes go
 * through insertOne or insertOrUpdate, which hand the entry to saveBo with a clause on myCenterId,
 * and toContentValues and cursorToBo give the column mapping both ways.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.List;
import java.util.Locale;

public class AppMyCenterDao extends BaseDao<AppMyCenter> {
    public AppMyCenterDao() {
        tableName = "appMyCenter";
    }

    @Override
    public ContentValues toContentValues(AppMyCenter appMyCenter) {
        // Base columns come from toBaseValues first and the seven entry columns are added on top,
        // so cursorToBo must read back the same column names.
        ContentValues values = toBaseValues(appMyCenter);
        values.put("myCenterId", appMyCenter.getMyCenterId());
        values.put("factoryId", appMyCenter.getFactoryId());
        values.put("groupIndex", appMyCenter.getGroupIndex());
        values.put("sequence", appMyCenter.getSequence());
        values.put("verCode", appMyCenter.getVerCode());
        values.put("iconUrl", appMyCenter.getIconUrl());
        values.put("viewId", appMyCenter.getViewId());
        return values;
    }

    /**
     * 查询我的中心的视图ID，如果存在多个则返回序号最小的
     *
     * @return [viewId, myCenterName]
     */
    public String[] queryCenterInfo(String language, String factoryId, int verCode) {

        // Slot 0 holds the view id and slot 1 the localized name; on no match or any exception
        // both stay null, and callers still get the array rather than null.
        String[] myCenterDatas = new String[2];
        Cursor cursor = null;

        try {
            // Because the where clause filters on B's language and delFlag, an entry with no
            // matching language row is dropped, so only localized entries come back. Ordering by
            // groupIndex then sequence puts the smallest group first, with ties broken by
            // sequence: of rows (group 1, sequence 3) and (group 1, sequence 2), the second is
            // returned.
            String sql = "select B.name as myCenterName,"//语言表
                    + "A.* "//配置表
                    + "from appMyCenter A "
                    + "LEFT join appMyCenterLanguage B on A.myCenterId = B.myCenterId "
                    + "where B.language = ? and B.delFlag = 0 and A.factoryId = ? and A.verCode <= ? and A.delFlag = 0 and A.viewId like ? "
                    + "order by A.groupIndex,A.sequence";
            MyLogger.hzqLog().d("query appCenter sql: " + sql);
            // Arguments bind in order: language, factoryId, verCode as text, and a LIKE pattern
            // matched against A.viewId.
            cursor = getDatabase().rawQuery(sql,new String[]{
                    language, factoryId, String.valueOf(verCode), "url|json|%feedback%"});

            if (cursor.getCount() > 0) {
                // Only the first row is read; any further matches are ignored.
                if (cursor.moveToFirst()) {
                    int viewIdIndex = cursor.getColumnIndex("viewId");
                    if (viewIdIndex > 0) {
                        myCenterDatas[0] = cursor.getString(viewIdIndex);
                    }

                    // myCenterName is the first selected column, so its index is 0
                    int myCenterNameIndex = cursor.getColumnIndex("myCenterName");
                    if(myCenterNameIndex >= 0) {
                        myCenterDatas[1] = cursor.getString(myCenterNameIndex);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            // The cursor is closed whether the query succeeded or threw, and the close is skipped
            // when rawQuery never returned a cursor.
            if (cursor != null)
                HomemateDatabaseHelper.closeCursor(cursor);
        }
        MyLogger.hzqLog().d("myCenterDatas: " + myCenterDatas);
        return myCenterDatas;
    }

    /**
     * 查询客户端支持的后台配置的更多
     *
     * @param factoryId
     * @param verCode
     * @return AppMyCenter list
     */
    public List<AppMyCenter> listByFactoryAndVersion(String factoryId, int verCode) {
        // The order by part rides at the end of the where text. With factoryId "f1" and verCode 5
        // the clause becomes "factoryId=? and verCode <= ? and delFlag=? order by groupIndex,
        // sequence" with arguments {"f1", "5", "0"}, so entries needing version 5 or lower are
        // included.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s <= ? and %s=? order by %s",
                "factoryId", "verCode", "delFlag", "groupIndex, sequence");
        String[] whereArgs = new String[]{factoryId, verCode + "", "0"};
        return queryBoList(whereClause, whereArgs);
    }

    @Override
    public AppMyCenter cursorToBo(Cursor cursor) {
        AppMyCenter appMyCenter = new AppMyCenter();
        // readBaseFields fills the fields that toBaseValues wrote before the entry columns are
        // read.
        readBaseFields(cursor, appMyCenter);
        appMyCenter.setMyCenterId(cursor.getString(cursor
                .getColumnIndex("myCenterId")));
        appMyCenter.setFactoryId(cursor.getString(cursor
                .getColumnIndex("factoryId")));
        appMyCenter.setGroupIndex(cursor.getInt(cursor
                .getColumnIndex("groupIndex")));
        appMyCenter.setSequence(cursor.getInt(cursor
                .getColumnIndex("sequence")));

        appMyCenter.setVerCode(cursor.getInt(cursor
                .getColumnIndex("verCode")));
        appMyCenter.setIconUrl(cursor.getString(cursor
                .getColumnIndex("iconUrl")));
        appMyCenter.setViewId(cursor.getString(cursor
                .getColumnIndex("viewId")));

        return appMyCenter;
    }

    public void insertOrUpdate(AppMyCenter moreConfig) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "myCenterId");
        // saveBo gets a clause on myCenterId alone, so factory and version play no part in
        // matching an existing row.
        saveBo(moreConfig, whereClause, new String[]{moreConfig.getMyCenterId()});
    }

    @Override
    public void insertOne(AppMyCenter moreConfig) {
        // Inserts use the same myCenterId-keyed save as insertOrUpdate.
        insertOrUpdate(moreConfig);
    }
}
