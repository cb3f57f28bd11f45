/*
 * Maps rows of the appProductType table to AppProductType objects and back, and offers lookups by
 * factory, language, app version, level, icon URL, view URL, custom name or device. Most finders
 * build a parameterised where clause and pass it to the base class query helpers; findViewUrl and
 * the two manual URL finders instead run raw SQL under HomemateDatabaseHelper.TRANSACTION_LOCK and
 * close their cursors in finally. Every finder except findByDeviceId filters on delFlag 0, and
 * those with a version filter keep only rows whose verCode is at most that value. Writes go
 * through deleteType, which insertOne also calls.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;
import java.util.Locale;

public class AppProductTypeDao extends BaseDao<AppProductType> {

    public AppProductTypeDao() {
        // tableName is inherited and is also spliced into the raw SQL of findViewUrl,
        // findManualUrl and findManualUrlByViewUrl.
        tableName = "appProductType";
    }

    @Override
    public AppProductType cursorToBo(Cursor cursor) {
        AppProductType bo = new AppProductType();
        // Shared base columns are filled by readBaseFields before the table-specific ones below.
        readBaseFields(cursor, bo);
        bo.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        bo.setProductTypeId(cursor.getString(cursor.getColumnIndex("productTypeId")));
        bo.setPreProductTypeId(cursor.getString(cursor.getColumnIndex("preProductTypeId")));
        bo.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        bo.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        bo.setProductNameId(cursor.getString(cursor.getColumnIndex("productNameId")));
        bo.setSmallIconUrl(cursor.getString(cursor.getColumnIndex("smallIconUrl")));
        bo.setDetailIconUrl(cursor.getString(cursor.getColumnIndex("detailIconUrl")));
        bo.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        bo.setViewUrl(cursor.getString(cursor.getColumnIndex("viewUrl")));
        bo.setCustomName(cursor.getString(cursor.getColumnIndex("customName")));
        bo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        // Only manualUrl goes through the getStringValue helper; the columns above are read
        // through getColumnIndex directly.
        bo.setManualUrl(getStringValue(cursor, "manualUrl"));
        return bo;
    }

    public void deleteType(AppProductType appProductType) {
        // The clause handed to saveBo matches on productTypeId alone, so it covers every row with
        // that id, whatever its language or factory.
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "productTypeId");
        String[] whereArgs = new String[]{appProductType.getProductTypeId()};
        super.saveBo(appProductType, whereClause, whereArgs);
    }

    @Override
    public ContentValues toContentValues(AppProductType bo) {
        // Base columns come from toBaseValues, the write-side counterpart of readBaseFields used
        // in cursorToBo.
        ContentValues values = toBaseValues(bo);
        values.put("factoryId", bo.getFactoryId());
        values.put("productTypeId", bo.getProductTypeId());
        values.put("verCode", bo.getVerCode());
        values.put("language", bo.getLanguage());
        values.put("preProductTypeId", bo.getPreProductTypeId());
        values.put("productNameId", bo.getProductNameId());
        values.put("smallIconUrl", bo.getSmallIconUrl());
        values.put("detailIconUrl", bo.getDetailIconUrl());
        values.put("sequence", bo.getSequence());
        values.put("viewUrl", bo.getViewUrl());
        values.put("level", bo.getLevel());
        values.put("customName", bo.getCustomName());
        values.put("manualUrl", bo.getManualUrl());

        return values;
    }


    /**
     * 根据factoryId、language、verCode和level获取所有产品类型
     */
    public List<AppProductType> listByFactory(String factoryId, String language, int verCode, int level) {
        // verCode uses <= so rows for this app version or older all qualify; with verCode 30, rows
        // at 25 and 30 match and a row at 31 does not. Results come in ascending sequence order.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s <= ? and %s=? and %s=? order by %s", "factoryId", "language", "verCode", "level", "delFlag", "sequence");
        // The ints become strings because whereArgs only takes strings; the last argument binds
        // delFlag to 0.
        String[] whereArgs = new String[]{factoryId, language, "" + verCode, "" + level, "0"};
        return super.queryBoList(whereClause, whereArgs);
    }

    /**
     * 根据smallIconUrl查询type
     */
    public AppProductType findBySmallIconUrl(String factoryId, String language, int verCode, int level, String smallIconUrl) {
        // Same filters as listByFactory plus an exact smallIconUrl match; the sequence ordering
        // decides which matching row comes first.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s <= ? and %s=? and %s=? and %s=? order by %s", "factoryId", "language", "verCode", "level", "smallIconUrl", "delFlag", "sequence");
        String[] whereArgs = new String[]{factoryId, language, "" + verCode, "" + level, smallIconUrl, "0"};
        return super.queryBo(whereClause, whereArgs);
    }

    /**
     * 按当前语言模糊匹配smallIconUrl，查不到时用英文再查一次
     */
    public AppProductType findBySmallIconUrlLike(Context context, String smallIconUrl, int level) {
        // The value is wrapped in % on both sides, so "lamp" matches any smallIconUrl containing
        // it. Factory comes from AppConstants.brandNameMutable and version from
        // AppUtils.getVersionCode rather than from parameters.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s like ? and %s <= ? and %s=? and %s=? order by %s", "factoryId", "language", "smallIconUrl", "verCode", "level", "delFlag", "sequence");
        String[] whereArgs = new String[]{AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(context), "%" + smallIconUrl + "%", "" + AppUtils.getVersionCode(context), "" + level, "0"};
        AppProductType productType = super.queryBo(whereClause, whereArgs);
        // With no hit in the device language, the same clause is rerun with the English code; this
        // second query runs even when the device language already equals that code.
        if (productType == null) {
            String[] whereArgs2 = new String[]{AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), "%" + smallIconUrl + "%", "" + AppUtils.getVersionCode(context), "" + level, "0"};
            productType = super.queryBo(whereClause, whereArgs2);
        }
        return productType;
    }

    /**
     * 根据productNameId查询第一条记录的customName
     */
    public String findCustomName(String productNameId, String language, int verCode, int level) {
        String customName = "";
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s <= ? and %s=? and %s=? order by %s", "productNameId", "language", "verCode", "level", "delFlag", "sequence");
        String[] whereArgs = new String[]{productNameId, language, "" + verCode, "" + level, "0"};
        List<AppProductType> productTypes = super.queryBoList(whereClause, whereArgs);
        // Returns "" rather than null when nothing matches; otherwise the customName of the row
        // with the lowest sequence, which may itself be null.
        if (productTypes != null && productTypes.size() > 0) {
            customName = productTypes.get(0).getCustomName();
        }
        return customName;
    }

    /**
     * 根据factoryId、language和customName查询type
     */
    public AppProductType findByCustomName(String factoryId, String language, String customName, int verCode) {
        AppProductType type = null;
        // Unlike most finders here, level is not filtered, so matching rows of any level are
        // candidates.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s <= ? and %s=? order by %s", "factoryId", "language", "customName", "verCode", "delFlag", "sequence");
        String[] whereArgs = new String[]{factoryId, language, customName, "" + verCode, "0"};
        type = super.queryBo(whereClause, whereArgs);
        return type;
    }

    /**
     * 根据productTypeId和language查询type; the newest row wins when several match.
     */
    public AppProductType findByType(String productTypeId, String language) {
        // No factory or version filter; ordering by updateTime DESC puts the newest row first.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s DESC", "productTypeId", "language", "delFlag", "updateTime");
        String[] whereArgs = new String[]{productTypeId, language, "0"};
        return super.queryBo(whereClause, whereArgs);
    }

    /**
     * 根据preProductTypeId查询子类型列表
     */
    public List<AppProductType> listByPreProductType(String factoryId, String language, String productTypeId, int verCode, int level) {
        // Returns rows at the given level whose preProductTypeId equals the passed productTypeId,
        // in sequence order.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s <= ? and %s=? and %s=? order by %s", "factoryId", "language", "preProductTypeId", "verCode", "level", "delFlag", "sequence");
        String[] whereArgs = new String[]{factoryId, language, productTypeId, "" + verCode, "" + level, "0"};
        return super.queryBoList(whereClause, whereArgs);
    }

    /**
     * 根据viewUrl模糊查询type
     */
    public AppProductType findByViewUrl(String factoryId, String language, String viewUrl, int verCode, int level) {
        AppProductType type = null;
        // viewUrl is a substring match as in findBySmallIconUrlLike, but with caller-supplied
        // factory, language and version and no English retry.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s like ? and %s <= ? and %s=? and %s=? order by %s", "factoryId", "language", "viewUrl", "verCode", "level", "delFlag", "sequence");
        String[] whereArgs = new String[]{factoryId, language, "%" + viewUrl + "%", "" + verCode, "" + level, "0"};
        type = super.queryBo(whereClause, whereArgs);
        return type;
    }

    /**
     * 按当前语言模糊匹配viewUrl，查不到时用英文再查一次
     */
    public AppProductType findByViewUrlLike(Context context, String viewUrl, int level) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s like ? and %s <= ? and %s=? and %s=? order by %s", "factoryId", "language", "viewUrl", "verCode", "level", "delFlag", "sequence");
        String[] whereArgs = new String[]{AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(context), "%" + viewUrl + "%", "" + AppUtils.getVersionCode(context), "" + level, "0"};
        AppProductType productType = super.queryBo(whereClause, whereArgs);
        // Same two-step language fallback as findBySmallIconUrlLike.
        if (productType == null) {
            String[] whereArgs2 = new String[]{AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), "%" + viewUrl + "%", "" + AppUtils.getVersionCode(context), "" + level, "0"};
            productType = super.queryBo(whereClause, whereArgs2);
        }
        return productType;
    }

    /**
     * 根据viewUrl和language查询type
     */
    public AppProductType findByViewUrlAndLanguage(String viewUrl, String language) {
        AppProductType type = null;
        // Exact viewUrl match in one language, newest updateTime first; no factory, version or
        // level filter.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s DESC", "viewUrl", "language", "delFlag", "updateTime");
        String[] whereArgs = new String[]{viewUrl, language, "0"};
        type = super.queryBo(whereClause, whereArgs);
        return type;
    }


    public AppProductType findByDeviceId(String deviceId, String factoryId, String language, int verCode) {
        AppProductType appProductType = null;
        // Resolves the product through two nested subqueries: the device row gives a model,
        // deviceDesc maps that model to a productNameId, and that id is matched here. When a
        // subquery yields several rows, SQLite compares against the first one. Only the inner
        // device lookup checks delFlag, and no ordering is set.
        String whereClause = String.format(Locale.ENGLISH, "productNameId = (SELECT DISTINCT productNameId FROM deviceDesc where  model = (select DISTINCT model from device  where deviceId = ? and delFlag = 0)) and language = ? and factoryId = ? and verCode <= ?");
        MyLogger.hzqLog().i("query AppProductType selectSql: " + whereClause);
        String[] whereArgs = new String[]{deviceId, language, factoryId, "" + verCode};
        appProductType = super.queryBo(whereClause, whereArgs);
        return appProductType;
    }

    public String findViewUrl(String viewUrl) {
        String appViewUrl = null;
        // Null or empty input skips the query and returns null, unlike findManualUrl, which
        // returns "".
        if (!TextUtils.isEmpty(viewUrl)) {
            //根據常量查询出sql语句
            String selection = String.format(Locale.ENGLISH, "SELECT %s FROM %s WHERE %s LIKE ? AND delFlag = 0 ORDER BY %s DESC", "viewUrl", tableName, "viewUrl", "updateTime");
            Cursor cursor = null;
            // The argument gets no % wrappers, so LIKE compares the whole value; SQLite's LIKE
            // ignores ASCII case and treats any % or _ inside viewUrl as wildcards.
            String[] arsg = new String[]{viewUrl};
            // Holding HomemateDatabaseHelper.TRANSACTION_LOCK serialises this read with other code
            // that synchronises on the same object.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    cursor = rawQueryCursorSimple(selection, arsg);
                    if (moveToFirstRow(cursor)) {
                        appViewUrl = getStringValue(cursor, "viewUrl");
                    }

                } catch (Exception e) {
                    // A query failure is only printed, and appViewUrl stays null.
                    e.printStackTrace();
                } finally {
                    closeCursor(cursor);
                }
            }

        }
        return appViewUrl;

    }


    /**
     * 根据productNameId和language查询manualUrl字段
     */
    public String findManualUrl(String productNameId, String language) {
        String manualUrl = "";
        // An empty argument of either kind returns "" without touching the database.
        if (TextUtils.isEmpty(productNameId) || TextUtils.isEmpty(language)) {
            return manualUrl;
        }
        String selection = String.format(Locale.ENGLISH, "SELECT %s FROM %s WHERE %s = ? AND %s = ? AND delFlag = 0 ORDER BY %s DESC",
                "manualUrl", tableName, "productNameId", "language", "updateTime");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                String[] args = new String[]{productNameId, language};
                // Uses the WCDB cursor from getDatabase().rawQuery with the same lock and
                // close-in-finally pattern as findViewUrl; a failure is logged and "" is returned.
                cursor = getDatabase().rawQuery(selection, args);
                if (moveToFirstRow(cursor)) {
                    manualUrl = getStringValue(cursor, "manualUrl");
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return manualUrl;
    }

    /**
     * 根据viewUrl和当前语言查询manualUrl字段，查不到时用英文再查一次
     */
    public String findManualUrlByViewUrl(Context context, String viewUrl) {
        // Returns "" for an empty viewUrl and also when neither language has a matching row.
        String manualUrl = "";
        if (TextUtils.isEmpty(viewUrl)) {
            return manualUrl;
        }
        String language = CommonUtil2.getLanguageCode(context);
        String selection = String.format(Locale.ENGLISH, "SELECT %s FROM %s WHERE %s LIKE ? AND %s = ? AND delFlag = 0 ORDER BY %s DESC",
                "manualUrl", tableName, "viewUrl", "language", "updateTime");

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            com.tencent.wcdb.Cursor cursor1 = null;
            try {
                // The first query binds the device language; viewUrl again has no % wrappers, so
                // LIKE compares the whole value.
                String[] args = new String[]{viewUrl, CommonUtil2.getLanguageCode(context)};
                cursor = getDatabase().rawQuery(selection, args);
                if (moveToFirstRow(cursor)) {
                    manualUrl = getStringValue(cursor, "manualUrl");
                } else {
                    // The English retry only runs when the device language is not "en"; it uses
                    // cursor1, which otherwise stays null.
                    if (!StringUtil2.isEqual(language, "en")) {
                        String[] args1 = new String[]{viewUrl, "en"};
                        cursor1 = getDatabase().rawQuery(selection, args1);
                        if (moveToFirstRow(cursor1)) {
                            manualUrl = getStringValue(cursor1, "manualUrl");
                        }
                    }
                }

            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                // Both cursors are closed here, with cursor1 still null when no retry ran.
                closeCursor(cursor);
                closeCursor(cursor1);
            }
        }
        return manualUrl;
    }

    @Override
    public void insertOne(AppProductType bo) {
        // Inserting delegates to deleteType, so a new row goes through the same saveBo call keyed
        // on productTypeId.
        deleteType(bo);
    }
}
