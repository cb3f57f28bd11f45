/*
 * Maps navigation-tab rows of the appNaviTab table to and from AppNaviTab objects and reads the
 * tabs for a factory. Writes go through saveRecord, which matches an existing row by naviTabId
 * before saving with the base class's saveBo. Reads use cursorToBo, which must read back the same
 * columns that toContentValues writes.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppNaviTab;

import java.util.List;
import java.util.Locale;

public class AppNaviTabDao extends BaseDao<AppNaviTab> {

    /**
     * The base class queries and writes the table named in tableName, so this must be set before
     * any other method is called.
     */
    public AppNaviTabDao() {
        tableName = "appNaviTab";
    }

    @Override
    public ContentValues toContentValues(AppNaviTab appNavi) {
        // Begins with the shared base columns; cursorToBo reads them back with readBaseFields, so
        // the two lists of columns must stay in step.
        ContentValues values = toBaseValues(appNavi);
        values.put("naviTabId", appNavi.getNaviTabId());
        values.put("factoryId", appNavi.getFactoryId());
        values.put("sequence", appNavi.getSequence());
        values.put("verCode", appNavi.getVerCode());
        values.put("defaultIconUrl", appNavi.getDefaultIconUrl());
        values.put("selectedIconUrl", appNavi.getSelectedIconUrl());
        values.put("defaultFontColor", appNavi.getDefaultFontColor());
        values.put("selectedFontColor", appNavi.getSelectedFontColor());
        values.put("viewId", appNavi.getViewId());
        return values;
    }

    public List<AppNaviTab> getTabsByFactoryIdAndVerCode(String factoryId, int verCode) {
        // Selects rows for the factory whose verCode is at most the given one and whose delFlag is
        // 0, sorted by sequence ascending. The order by clause travels inside the where string.
        // Example: with verCode 5, tabs stored with verCode 3 and 5 are returned and a tab with 6
        // is not.
        String where = String.format(Locale.ENGLISH, "%s=? and %s <= ? and %s=? order by %s",
                "factoryId", "verCode", "delFlag", "sequence");
        // The int verCode and the delFlag value are bound as strings to fill the three
        // placeholders in order.
        String[] args = new String[]{factoryId, verCode + "", "0"};
        return queryBoList(where, args);
    }

    @Override
    public AppNaviTab cursorToBo(Cursor cursor) {
        AppNaviTab appNaviTab = new AppNaviTab();
        readBaseFields(cursor, appNaviTab);
        appNaviTab.setNaviTabId(cursor.getString(cursor.getColumnIndex("naviTabId")));
        appNaviTab.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appNaviTab.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        appNaviTab.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        appNaviTab.setDefaultIconUrl(cursor.getString(cursor.getColumnIndex("defaultIconUrl")));
        appNaviTab.setSelectedIconUrl(cursor.getString(cursor.getColumnIndex("selectedIconUrl")));
        appNaviTab.setDefaultFontColor(cursor.getString(cursor.getColumnIndex("defaultFontColor")));
        appNaviTab.setSelectedFontColor(cursor.getString(cursor.getColumnIndex("selectedFontColor")));
        appNaviTab.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
        return appNaviTab;
    }

    public void saveRecord(AppNaviTab appNaviTab) {
        // naviTabId alone identifies the row that saveBo looks for.
        String where = String.format(Locale.ENGLISH, "%s=? ", "naviTabId");
        String[] args = new String[]{appNaviTab.getNaviTabId()};
        super.saveBo(appNaviTab, where, args);
    }

    @Override
    public void insertOne(AppNaviTab appNaviTab) {
        // Inserts take the same keyed path as saveRecord.
        saveRecord(appNaviTab);
    }
}
