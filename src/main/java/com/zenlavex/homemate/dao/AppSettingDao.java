/*
 * Maps rows of the appSetting table to AppSetting objects and back, and answers two lookups: the
 * undeleted setting for one factory and platform, and the newest updateTime across the eight
 * app-configuration tables. toContentValues and cursorToBo use the same column names, so a column
 * added to one must also be added to the other. Writes go through saveData, which matches rows on
 * id, and insertOne sends generic inserts there too. Reads go through the base queryBo with a
 * where-clause and bound arguments.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DateTimeUtil;

import java.util.Locale;

/**
 * @Description 处理App设置相关的数据库
 *
 */
public class AppSettingDao extends BaseDao<AppSetting> {

    /**
     * The tableName set here is the table that every inherited query, save and delete of this DAO
     * works on.
     */
    public AppSettingDao() {
        tableName = "appSetting";
    }

    /**
     * Matches on factoryId, platform and delFlag, with "0" bound for delFlag, so rows marked
     * deleted are never returned.
     */
    public AppSetting findByFactoryAndPlatform(String factoryId, String platform) {
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "factoryId", "platform", "delFlag");
        String[] args = new String[]{factoryId, platform, "0"};
        return super.queryBo(sql, args);
    }

    @Override
    public ContentValues toContentValues(AppSetting appSetting) {
        // Base columns come from toBaseValues first, then each setting field goes under its own
        // column name; these keys must match the names cursorToBo reads back.
        ContentValues values = toBaseValues(appSetting);
        values.put("id", appSetting.getId());
        values.put("factoryId", appSetting.getFactoryId());
        values.put("platform", appSetting.getPlatform());
        values.put("bgColor", appSetting.getBgColor());
        values.put("fontColor", appSetting.getFontColor());
        values.put("topicColor", appSetting.getTopicColor());
        values.put("securityBgColor", appSetting.getSecurityBgColor());
        values.put("startSec", appSetting.getStartSec());
        values.put("scanBarEnable", appSetting.getScanBarEnable());
        values.put("smsRegisterEnable", appSetting.getSmsRegisterEnable());
        values.put("emailRegisterEnable", appSetting.getEmailRegisterEnable());
        values.put("qqAuth", appSetting.getQqAuth());
        values.put("wechatAuth", appSetting.getWechatAuth());
        values.put("weiboAuth", appSetting.getWeiboAuth());
        values.put("xiaoFAuthority", appSetting.getXiaoFAuthority());
        values.put("aMapKey", appSetting.getaMapKey());
        values.put("daLaCoreCode", appSetting.getDaLaCoreCode());
        values.put("keyParam", appSetting.getKeyParam());
        return values;
    }

    /**
     * 返回app设置相关各表中最新的更新时间（秒），查询失败或无数据时返回0.
     */
    public long getLatestUpdateTime() {
        // Stays 0 when the query throws, returns no row, or the combined maximum is null or empty,
        // for example when all eight tables are empty.
        long currentTime = 0;
        // Each inner select takes max(updateTime) of one table, the UNION gathers those eight
        // values, and the outer select takes the largest of them.
        String sql = "select max(%s) as %s from (" +
                "select max(%s) as %s from %s " +
                "UNION " +
                "select max(%s) as %s from %s " +
                "UNION " +
                "select max(%s) as %s from %s " +
                "UNION " +
                "select max(%s) as %s from %s " +
                "UNION " +
                "select max(%s) as %s from %s " +
                "UNION " +
                "select max(%s) as %s from %s " +
                "UNION " +
                "select max(%s) as %s from %s " +
                "UNION " +
                "select max(%s) as %s from %s)";
        // The template has 26 placeholders: two for the outer select, then three (column, alias,
        // table) for each of the eight tables, so the arguments must keep this order.
        sql = String.format(Locale.ENGLISH, sql, "updateTime", "updateTime",
                "updateTime", "updateTime", "appSetting",
                "updateTime", "updateTime", "appSettingLanguage",
                "updateTime", "updateTime", "appNaviTab",
                "updateTime", "updateTime", "appNaviTabLanguage",
                "updateTime", "updateTime", "appProductType",
                "updateTime", "updateTime", "appProductTypeLanguage",
                "updateTime", "updateTime", "appService",
                "updateTime", "updateTime", "appServiceLanguage");
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            if (moveToFirstRow(cursor)) {
                String updateTime = cursor.getString(0);
                if (!TextUtils.isEmpty(updateTime)) {
                    // The maximum is read as text and parsed by DateTimeUtil into milliseconds;
                    // the next line turns that into seconds, so 1,700,000,000,000 becomes
                    // 1,700,000,000.
                    currentTime = DateTimeUtil.parseDateTime(updateTime);
                    currentTime = currentTime / 1000;
                }
            }
        } catch (Exception e) {
            // A failure is printed and logged, and the method then returns 0.
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            // The cursor is closed in finally whether or not the query or the parsing threw.
            closeCursor(cursor);
        }
        return currentTime;
    }

    @Override
    public AppSetting cursorToBo(Cursor cursor) {
        // Column indexes are looked up by name on each call, so the cursor must carry every column
        // read here; startSec and the three enable flags are read as ints, all other fields as
        // strings.
        AppSetting appSetting = new AppSetting();
        readBaseFields(cursor, appSetting);
        appSetting.setId(cursor.getString(cursor.getColumnIndex("id")));
        appSetting.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appSetting.setPlatform(cursor.getString(cursor.getColumnIndex("platform")));
        appSetting.setBgColor(cursor.getString(cursor.getColumnIndex("bgColor")));
        appSetting.setFontColor(cursor.getString(cursor.getColumnIndex("fontColor")));
        appSetting.setTopicColor(cursor.getString(cursor.getColumnIndex("topicColor")));
        appSetting.setSecurityBgColor(cursor.getString(cursor.getColumnIndex("securityBgColor")));
        appSetting.setStartSec(cursor.getInt(cursor.getColumnIndex("startSec")));
        appSetting.setScanBarEnable(cursor.getInt(cursor.getColumnIndex("scanBarEnable")));
        appSetting.setSmsRegisterEnable(cursor.getInt(cursor.getColumnIndex("smsRegisterEnable")));
        appSetting.setEmailRegisterEnable(cursor.getInt(cursor.getColumnIndex("emailRegisterEnable")));
        appSetting.setQqAuth(cursor.getString(cursor.getColumnIndex("qqAuth")));
        appSetting.setWechatAuth(cursor.getString(cursor.getColumnIndex("wechatAuth")));
        appSetting.setWeiboAuth(cursor.getString(cursor.getColumnIndex("weiboAuth")));
        appSetting.setXiaoFAuthority(cursor.getString(cursor.getColumnIndex("xiaoFAuthority")));
        appSetting.setaMapKey(cursor.getString(cursor.getColumnIndex("aMapKey")));
        appSetting.setDaLaCoreCode(cursor.getString(cursor.getColumnIndex("daLaCoreCode")));
        appSetting.setKeyParam(cursor.getString(cursor.getColumnIndex("keyParam")));
        return appSetting;
    }


    /**
     * 按id保存app设置数据
     *
     * @param appSetting app设置数据
     */
    public void saveData(AppSetting appSetting) {
        // The selection passed to saveBo matches rows on id alone.
        String selection = String.format(Locale.ENGLISH, "%s=? ", "id");
        String[] selectionArgs = new String[]{appSetting.getId()};
        super.saveBo(appSetting, selection, selectionArgs);
    }

    @Override
    public void insertOne(AppSetting appSetting) {
        // Sends the base class's single-insert path through saveData, so inserts use the same
        // id-based selection.
        saveData(appSetting);
    }
}
