/*
 * Stores and reads product definitions in the thing-model product table, mapping each row to a
 * ThingModelProduct and back through BaseDao helpers. cursorToBo rebuilds the part list from the
 * partList JSON column with Gson. The three finders then set as the product's model device the
 * first part whose deviceModelType is 1, which cursorToBo alone does not do. Every finder filters
 * on delFlag "0", and findLatestByPid also requires the row's version to equal the highest version
 * stored for that pid. Writes go through save, which calls replaceBo.
 */
package com.zenlavex.homemate.dao.thingmodel;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.thingmodel.ThingModelProduct;
import com.zenlavex.homemate.bo.thingmodel.ThingModelProductPart;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.TableName;

import java.util.List;
import java.util.Locale;

/**
 * Description: 产品表
 */
public class ThingModelProductDao extends BaseDao<ThingModelProduct> {

    public ThingModelProductDao() {
        // tableName must be set here because the raw SQL in getMaxUpdateTime and findLatestByPid
        // is formatted from it.
        tableName = TableName.thingModelProductTable;
    }

    @Override
    public ContentValues toContentValues(ThingModelProduct product) {
        ContentValues cv = new ContentValues();
        cv.put("delFlag", product.getDelFlag());
        cv.put("id", product.getId());
        cv.put("pid", product.getPid());
        cv.put("name", product.getName());
        cv.put("version", product.getVersion());
        cv.put("picUrl", product.getPicUrl());
        cv.put("firmwareVersion", product.getFirmwareVersion());
        cv.put("company", product.getCompany());
        cv.put("partList", product.getPartListValue());
        // The product's getDeviceModeType value is stored in the deviceModelType column, and
        // cursorToBo reads it from that column at the end.
        cv.put("deviceModelType", product.getDeviceModeType());
        return cv;
    }

    @Deprecated
    public long getMaxUpdateTime() {
        String sql = String.format(Locale.ENGLISH, "select max(%s) from %s",
                "updateTime", tableName);
        // updateTime stays 0 when the query fails or returns no first row.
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
            closeCursor(cursor);
        }
        return updateTime;
    }

    /**
     * 查询pid最新版本的产品
     */
    public ThingModelProduct findLatestByPid(String pid) {
        // The subquery takes the highest version among all rows with this pid, with no delFlag
        // filter. The outer query then keeps only the row at that version whose delFlag is 0. For
        // example, rows at version 2 (delFlag 0) and version 3 (delFlag 1) give 3 from the
        // subquery and no matching outer row, so null is returned.
        String sql = String.format(Locale.ENGLISH,
                "select * from %s where %s=? and %s=? and %s = (select max(%s) from %s where %s=?)",
                tableName, "pid", "delFlag",
                "version", "version", tableName, "pid");

        // The argument order follows the placeholders: the outer pid, then the delFlag value "0",
        // then the subquery's pid.
        String[] args = {pid, "0", pid};

        ThingModelProduct bo = null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            // Only the first row is read, so if several live rows share the top version, the rest
            // are ignored.
            if (moveToFirstRow(cursor)) {
                bo = cursorToBo(cursor);
                List<ThingModelProductPart> partList = bo.getPartList();
                if (partList != null) {
                    for (ThingModelProductPart productPart : partList) {
                        // The first part with deviceModelType 1 becomes the model device, and the
                        // loop stops there. If no part matches, or partList is null, the model
                        // device is left unset.
                        if (productPart.getDeviceModelType() == 1) {
                            bo.setModelDevice(productPart);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged, and the method returns whatever bo holds at that point. This
            // is null if the row was never converted.
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            closeCursor(cursor);
        }
        return bo;
    }

    @Override
    @SuppressLint("Range")
    public ThingModelProduct cursorToBo(Cursor cursor) {
        ThingModelProduct bo = new ThingModelProduct();
        readCommonFields(cursor, bo);
        bo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bo.setPid(cursor.getString(cursor.getColumnIndex("pid")));
        bo.setName(cursor.getString(cursor.getColumnIndex("name")));
        bo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
        bo.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
        bo.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmwareVersion")));
        bo.setCompany(cursor.getString(cursor.getColumnIndex("company")));

        // The raw partList JSON is kept on the object before parsing, so it survives a parse
        // failure.
        String partListValue = cursor.getString(cursor.getColumnIndex("partList"));
        bo.setPartListValue(partListValue);
        // A parse failure is logged and leaves the part list unset. The finders check for a null
        // part list before looping, so they then skip choosing a model device.
        try {
            Gson gson = new Gson();
            List<ThingModelProductPart> partList = gson.fromJson(partListValue,
                    new TypeToken<List<ThingModelProductPart>>() {
                    }.getType());
            bo.setPartList(partList);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        bo.setDeviceModeType(cursor.getInt(cursor.getColumnIndex("deviceModelType")));
        return bo;
    }

    public ThingModelProduct findByPidAndVersion(String pid, int version) {
        // For example, pid "p9" with version 4 queries "pid=? and version=? and delFlag=?" with
        // args {"p9","4","0"}.
        String condition = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "pid", "version", "delFlag");
        String[] args = {pid, version + "", "0"};
        ThingModelProduct bo = queryBo(condition, args);
        if (bo != null && bo.getPartList() != null) {
            for (ThingModelProductPart productPart : bo.getPartList()) {
                if (productPart.getDeviceModelType() == 1) {
                    bo.setModelDevice(productPart);
                    break;
                }
            }
        }
        return bo;
    }

    public ThingModelProduct findById(int id) {
        // This lookup matches only id and delFlag, so it returns the row with that id whatever its
        // version.
        String condition = String.format(Locale.ENGLISH, "%s=? and %s=?", "id", "delFlag");
        String[] args = {id + "", "0"};
        ThingModelProduct bo = queryBo(condition, args);
        // This repeats the model-device choice from findLatestByPid: the first part with
        // deviceModelType 1 wins.
        if (bo != null && bo.getPartList() != null) {
            for (ThingModelProductPart productPart : bo.getPartList()) {
                if (productPart.getDeviceModelType() == 1) {
                    bo.setModelDevice(productPart);
                    break;
                }
            }
        }
        return bo;
    }

    public void save(ThingModelProduct obj) {
        replaceBo(obj);
    }

    @Override
    public void insertOne(ThingModelProduct obj) {
        // insertOne delegates to save, so every insert goes through replaceBo.
        save(obj);
    }
}
