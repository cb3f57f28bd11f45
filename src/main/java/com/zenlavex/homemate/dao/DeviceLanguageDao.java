/*
 * Reads and writes the deviceLanguage table, which holds a product name, manufacturer, default
 * name and step info per dataId and language. toContentValues and cursorToBo convert between
 * DeviceLanguage and a row on top of the base fields, and writes go through replaceBo. Lookups
 * come in two forms: findByDataAndLanguage passes one language to queryBo.
 * findByDataAndLanguageWithFallback runs raw queries under
 * HomemateDatabaseHelper.TRANSACTION_LOCK, requires delFlag 0 and tries the code from
 * CommonUtil2.getChineseCode() second.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Locale;

/**
 * 设备多国语言配置信息表
 */
public class DeviceLanguageDao extends BaseDao<DeviceLanguage>{

    public DeviceLanguageDao(){
        tableName = "deviceLanguage";
    }

    @Override
    public ContentValues toContentValues (DeviceLanguage deviceLanguage) {
        final ContentValues values = toBaseValues(deviceLanguage);
        // Keys here must match the column names cursorToBo reads.
        values.put("deviceLanguageId", deviceLanguage.getDeviceLanguageId());
        values.put("dataId", deviceLanguage.getDataId());
        values.put("language", deviceLanguage.getLanguage());
        values.put("productName", deviceLanguage.getProductName());
        values.put("manufacturer", deviceLanguage.getManufacturer());
        values.put("defaultName", deviceLanguage.getDefaultName());
        values.put("stepInfo", deviceLanguage.getStepInfo());
        return values;
    }

    @Override
    public DeviceLanguage cursorToBo (Cursor cursor) {
        DeviceLanguage deviceLanguage = new DeviceLanguage();
        readBaseFields(cursor,deviceLanguage);
        String deviceLanguageId = cursor.getString(cursor.getColumnIndex("deviceLanguageId"));
        String dataId = cursor.getString(cursor.getColumnIndex("dataId"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        String productName = cursor.getString(cursor.getColumnIndex("productName"));
        String manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
        String defaultName = cursor.getString(cursor.getColumnIndex("defaultName"));
        String stepInfo = cursor.getString(cursor.getColumnIndex("stepInfo"));
        deviceLanguage.setDeviceLanguageId(deviceLanguageId);
        deviceLanguage.setDataId(dataId);
        deviceLanguage.setLanguage(language);
        deviceLanguage.setProductName(productName);
        deviceLanguage.setManufacturer(manufacturer);
        deviceLanguage.setDefaultName(defaultName);
        deviceLanguage.setStepInfo(stepInfo);
        return deviceLanguage;
    }

    public void insertData(DeviceLanguage deviceLanguage){
        // No selection is passed; which existing row a replacement matches is left to replaceBo.
        super.replaceBo(deviceLanguage);
    }

    public DeviceLanguage findByDataAndLanguage(String dataId,String language){
        // Only dataId and language are in this selection; delFlag is not checked here, unlike the
        // query in findByDataAndLanguageWithFallback.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? ",
                "dataId", "language");
        return super.queryBo(selection, new String[]{dataId,language});
    }

    /**
     * 根据语言查询设备多国语言配置表,没有则用中文代替
     */
    public DeviceLanguage findByDataAndLanguageWithFallback(String dataId,String language){
        // Stays null and is returned when neither query finds a row or an exception is caught.
        DeviceLanguage deviceLanguage = null;
        String chName = CommonUtil2.getChineseCode();
        // Code that synchronizes on the same TRANSACTION_LOCK object cannot run while these reads
        // are in progress.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            final String selection = "dataId = ? and language = ? and delFlag = 0";
            Cursor cursor = null;
            Cursor cursor1 = null;
            try {
                cursor = getDatabase().rawQuery("select * from " + tableName + " where " + selection, new String[]{dataId, language});
                if (cursor.moveToFirst()) {
                    // Returning inside try still runs the finally block, so the cursors are closed
                    // only after cursorToBo has copied the row.
                    return cursorToBo(cursor);
                } else {
                    // For example, language "fr" with no row runs a second query with chName; when
                    // isSameLanguage finds that language already matches chName, the query would
                    // simply repeat, so it is skipped and null is returned.
                    if (!StringUtil2.isSameLanguage(language, chName)) {
                        cursor1 = getDatabase().rawQuery("select * from " + tableName + " where " + selection, new String[]{dataId, chName});
                        if (cursor1.moveToFirst()) {
                            return cursorToBo(cursor1);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are logged and not rethrown; the method then falls through to return
                // null.
                MyLogger.commLog().e(e);
            } finally {
                // Both cursors are closed on every exit path, including the early returns above.
                closeCursor(cursor);
                closeCursor(cursor1);
            }
        }
        return deviceLanguage;
    }

    @Override
    public void insertOne(DeviceLanguage deviceLanguage) {
        // Routes BaseDao's generic insert to replaceBo through insertData.
        insertData(deviceLanguage);
    }

    /**
     * The row of the device description (its deviceDescId is the rows' dataId) in one language,
     * without a fallback: callers try the default language themselves.
     */
    public DeviceLanguage selDeviceLanguage(String deviceDescId, String language) {
        return findByDataAndLanguage(deviceDescId, language);
    }
}
