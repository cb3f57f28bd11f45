/*
 * Maps rows of the thing-model class table to ThingModelClass objects and back, using the query
 * and replace helpers inherited from BaseDao. toContentValues and cursorToBo are the two halves of
 * that mapping. The server list is kept in one column as a JSON string, and cursorToBo parses it
 * back into a list with Gson. The only lookup, findByPidAndClassId, matches rows whose delFlag is
 * "0". Both save and insertOne write through replaceBo.
 */
package com.zenlavex.homemate.dao.thingmodel;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelServer;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.TableName;

import java.util.List;
import java.util.Locale;

/**
 * Description: 产商品分类表
 */
public class ThingModelClassDao extends BaseDao<ThingModelClass> {

    public ThingModelClassDao() {
        // The constructor sets the inherited tableName, which the BaseDao helpers and the SQL in
        // getMaxUpdateTime use, so it must be set before any query runs.
        tableName = TableName.thingModelClassTable;
    }

    @Override
    public ContentValues toContentValues(ThingModelClass clazz) {
        ContentValues cv = new ContentValues();
        cv.put("delFlag", clazz.getDelFlag());
        cv.put("pid", clazz.getPid());
        cv.put("classId", clazz.getClassId());
        cv.put("className", clazz.getClassName());
        cv.put("categoryId", clazz.getCategoryId());
        cv.put("category", clazz.getCategory());
        cv.put("version", clazz.getVersion());
        cv.put("defaultName", clazz.getDefaultName());
        cv.put("systemServersVersion", clazz.getSystemServersVersion());
        // The serverList column takes the string from getServerListValue, which is the same string
        // that cursorToBo later parses back into a list.
        cv.put("serverList", clazz.getServerListValue());
        cv.put("imgs", clazz.getImgs());
        return cv;
    }

    @Deprecated
    public long getMaxUpdateTime() {
        String sql = String.format(Locale.ENGLISH, "select max(%s) from %s",
                "updateTime", tableName);
        // updateTime stays 0 when the query throws or moveToFirstRow finds no row. Callers
        // therefore get 0 rather than an exception.
        long updateTime = 0;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            if (moveToFirstRow(cursor)) {
                updateTime = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            // The cursor is closed in finally, so it is released on the error path as well.
            closeCursor(cursor);
        }
        return updateTime;
    }

    @Override
    @SuppressLint("Range")
    public ThingModelClass cursorToBo(Cursor cursor) {
        ThingModelClass bo = new ThingModelClass();
        readCommonFields(cursor, bo);
        bo.setPid(cursor.getString(cursor.getColumnIndex("pid")));
        bo.setClassId(cursor.getInt(cursor.getColumnIndex("classId")));
        bo.setClassName(cursor.getString(cursor.getColumnIndex("className")));
        bo.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
        bo.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        bo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
        bo.setDefaultName(cursor.getString(cursor.getColumnIndex("defaultName")));
        bo.setSystemServersVersion(cursor.getInt(cursor.getColumnIndex("systemServersVersion")));

        // The raw JSON is stored on the object before parsing. It is therefore still kept even
        // when Gson fails, and toContentValues writes it back unchanged.
        String serverListValue = cursor.getString(cursor.getColumnIndex("serverList"));
        bo.setServerListValue(serverListValue);
        // Malformed JSON is logged, and the server list is left unset instead of failing the whole
        // row. A null column gives Gson a null string, which yields a null list.
        try {
            Gson gson = new Gson();
            List<ThingModelServer> serverList = gson.fromJson(serverListValue,
                    new TypeToken<List<ThingModelServer>>() {
                    }.getType());
            bo.setServerList(serverList);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        bo.setImgs(cursor.getString(cursor.getColumnIndex("imgs")));
        return bo;
    }

    public ThingModelClass findByPidAndClassId(String pid, int classId) {
        // For example, pid "a1" with classId 3 gives "pid=? and classId=? and delFlag=?" with args
        // {"a1","3","0"}. Rows whose delFlag is not 0 are never returned.
        String condition = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "pid", "classId", "delFlag");
        String[] args = {pid, classId + "", "0"};
        return queryBo(condition, args);
    }

    public void save(ThingModelClass obj) {
        replaceBo(obj);
    }

    @Override
    public void insertOne(ThingModelClass obj) {
        // insertOne delegates to save, so single inserts also go through replaceBo.
        save(obj);
    }
}
