/*
 * Maps per-language navigation tab names between AppNaviTabLanguage objects and the
 * appNaviTabLanguage table, in both directions. toContentValues and cursorToBo are the two mapping
 * halves used by the inherited BaseDao helpers. save matches rows on id. Lookups match a tab id
 * plus a language among rows whose delFlag is 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppNaviTabLanguage;

import java.util.Locale;

public class AppNaviTabLanguageDao extends BaseDao<AppNaviTabLanguage> {

    public AppNaviTabLanguageDao() {
        // The table name is set here because every inherited query and write helper works against
        // tableName.
        tableName = "appNaviTabLanguage";
    }

    @Override
    public ContentValues toContentValues(AppNaviTabLanguage object) {
        ContentValues values = toBaseValues(object);
        values.put("id", object.getId());
        values.put("language", object.getLanguage());
        values.put("naviTabId", object.getNaviTabId());
        values.put("naviName", object.getNaviName());
        return values;
    }

    @Override
    public AppNaviTabLanguage cursorToBo(Cursor cursor) {
        AppNaviTabLanguage appNaviTabLanguage = new AppNaviTabLanguage();
        readBaseFields(cursor, appNaviTabLanguage);
        appNaviTabLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appNaviTabLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appNaviTabLanguage.setNaviTabId(cursor.getString(cursor.getColumnIndex("naviTabId")));
        appNaviTabLanguage.setNaviName(cursor.getString(cursor.getColumnIndex("naviName")));
        return appNaviTabLanguage;
    }

    public void save(AppNaviTabLanguage appNaviTabLanguage) {
        // The match clause uses id alone, so objects with the same id address one row whatever
        // their tab or language.
        saveBo(appNaviTabLanguage, String.format(Locale.ENGLISH, "%s=? ", "id"),
                new String[]{appNaviTabLanguage.getId()});
    }

    public AppNaviTabLanguage findByNaviTabIdAndLanguage(String naviTabId, String language) {
        // Binding delFlag to "0" leaves out rows marked deleted, so only a live row for the tab
        // and language can be returned.
        String where = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "naviTabId", "language", "delFlag");
        String[] args = new String[]{naviTabId, language, "0"};
        return queryBo(where, args);
    }

    @Override
    public void insertOne(AppNaviTabLanguage appNaviTabLanguage) {
        // The generic single insert is routed through the id-keyed save.
        save(appNaviTabLanguage);
    }

    public AppNaviTabLanguage getTabLanguage(String naviTabId, String language) {
        return findByNaviTabIdAndLanguage(naviTabId, language);
    }
}
