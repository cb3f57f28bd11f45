/*
 * Converts rows of the appProductTypeLanguage table to and from AppProductTypeLanguage objects and
 * looks up product names and manual links for a language. Lookups by product name id or by product
 * type bind the language and a delFlag of 0. findManualUrl runs raw SQL that joins deviceDesc by
 * device model while holding HomemateDatabaseHelper.TRANSACTION_LOCK. Writes are keyed on id:
 * insertOne and updateBo both end in saveBo with an id condition.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.Locale;

/**
 * APP 展示的各个设备的产品类型以及各种语言的说明书链接。
 *
 */
public class AppProductTypeLanguageDao extends BaseDao<AppProductTypeLanguage> {

    public AppProductTypeLanguageDao() {
        super();
        this.tableName = "appProductTypeLanguage";
    }

    /**
     * 按ID保存记录。
     *
     * @param bo Bo实体类。
     */
    public void updateBo(AppProductTypeLanguage bo) {
        // Builds the condition "id=? " bound to the record's id and passes it to saveBo, so the
        // stored row with the same id is the one targeted.
        String condition = String.format(Locale.ENGLISH, "%s=? ", "id");
        String[] args = {bo.getId()};
        saveBo(bo, condition, args);
    }

    @Override
    public ContentValues toContentValues(AppProductTypeLanguage bo) {
        // Starts from toBaseValues so the base columns are stored alongside the table-specific
        // ones; each key here must match the column name cursorToBo reads back.
        ContentValues values = toBaseValues(bo);
        values.put("id", bo.getId());
        values.put("productNameId", bo.getProductNameId());
        values.put("language", bo.getLanguage());
        values.put("productName", bo.getProductName());
        values.put("deviceType", bo.getDeviceType());
        values.put("productType", bo.getProductType());
        values.put("preProductType", bo.getPreProductType());
        values.put("manualUrl", bo.getManualUrl());
        values.put("level", bo.getLevel());
        values.put("extendLangParam", bo.getExtendLangParam());
        return values;
    }

    public AppProductTypeLanguage findByProductNameIdAndLanguage(String productNameId,
                                                                 String language) {
        // The third argument binds delFlag to "0", so rows whose delFlag is not 0 are never
        // matched.
        String condition = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "productNameId",
                "language",
                "delFlag");
        return super.queryBo(condition, new String[]{productNameId, language, "0"});
    }

    /**
     * 根据产品类型获取产品展示名字。
     *
     * @param productType
     * @param language
     * @return
     */
    public AppProductTypeLanguage findByProductTypeAndLanguage(String productType, String language) {
        String condition = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?",
                "productType",
                "language",
                "delFlag");
        return super.queryBo(condition,
                new String[]{productType, language, "0"});
    }

    public String findManualUrl(String deviceModel, String language) {
        String manualUrl = null;
        StringBuilder builder = new StringBuilder();
        // selfManualUrl is the manual of the entry whose preProductType and productType both equal
        // the device's. The CASE keeps it when its LENGTH is above 0 and otherwise uses
        // supperManualUrl, so a null self URL falls back because LENGTH(NULL) is NULL, not above
        // 0.
        builder.append("select (case when LENGTH(selfManualUrl) > 0 then selfManualUrl else supperManualUrl end ) as manualUrl from " +
                "(select (select manualUrl from appProductTypeLanguage as a left JOIN deviceDesc as d ON a.preProductType = d.preProductType and a.productType = d.productType where d.model = ? and d.delFlag = 0 and a.language = ? and a.delFlag = 0)");
        // supperManualUrl matches an entry whose productType equals the device's preProductType,
        // the manual of the parent type; a scalar subquery that finds several rows gives only its
        // first.
        builder.append(" as selfManualUrl,(select manualUrl from appProductTypeLanguage as a left JOIN deviceDesc as d ON a.productType = d.preProductType where d.model = ? and d.delFlag = 0 and a.language = ? and a.delFlag = 0) as supperManualUrl) as t");

        // Bound in placeholder order: model and language for the self subquery, then the same pair
        // for the fallback one.
        String[] params = {deviceModel, language, deviceModel, language};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(builder.toString(), params);
                // The derived table t always holds one row, so the URL read here is null when
                // neither subquery matched.
                if (cursor.moveToFirst()) {
                    manualUrl = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return manualUrl;
    }

    @Override
    public AppProductTypeLanguage cursorToBo(Cursor cursor) {
        AppProductTypeLanguage bo = new AppProductTypeLanguage();
        readBaseFields(cursor, bo);
        bo.setId(cursor.getString(cursor.getColumnIndex("id")));
        bo.setProductNameId(cursor.getString(cursor.getColumnIndex("productNameId")));
        bo.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        bo.setProductName(cursor.getString(cursor.getColumnIndex("productName")));
        bo.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
        bo.setProductType(cursor.getString(cursor.getColumnIndex("productType")));
        bo.setPreProductType(cursor.getString(cursor.getColumnIndex("preProductType")));
        bo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        bo.setManualUrl(cursor.getString(cursor.getColumnIndex("manualUrl")));
        bo.setExtendLangParam(cursor.getString(cursor.getColumnIndex("extendLangParam")));
        return bo;
    }

    @Override
    public void insertOne(AppProductTypeLanguage bo) {
        // Inserting goes through the id-keyed updateBo rather than a separate insert path.
        updateBo(bo);
    }
}
