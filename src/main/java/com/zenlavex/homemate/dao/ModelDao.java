package com.zenlavex.homemate.dao;

import android.database.Cursor;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Reads the "model" table: the model type the server gives each device model.
 */
public class ModelDao extends BaseDao2 {

    public ModelDao() {
        tableName = "model";
    }

    /**
     * Returns -1 when the model is unknown or the query fails, as BaseDao.queryInt does.
     */
    public int getModelType(String model) {
        if (model == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select modelType from " + tableName + " where model = ? and delFlag = 0", new String[]{model});
            return cursor != null && cursor.moveToFirst() ? getIntValue(cursor, "modelType") : -1;
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }
}
