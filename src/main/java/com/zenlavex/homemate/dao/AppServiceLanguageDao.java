/*
 * Maps AppServiceLanguage objects to and from rows of the appServiceLanguage table, where each row
 * holds a name for one service in one language. Records are written through updateBo, which is
 * keyed on id. The lookup by service and language skips rows whose delFlag is not 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppServiceLanguage;

import java.util.Locale;

public class AppServiceLanguageDao extends BaseDao<AppServiceLanguage> {

    public AppServiceLanguageDao() {
        // The table name is set per instance, and this constructor is public, so callers create
        // their own instances; the other DAOs in this package share a single one.
        tableName = "appServiceLanguage";
    }

    @Override
    public ContentValues toContentValues(AppServiceLanguage appServiceLanguage) {
        ContentValues values = toBaseValues(appServiceLanguage);
        values.put("id", appServiceLanguage.getId());
        values.put("serviceId", appServiceLanguage.getServiceId());
        values.put("language", appServiceLanguage.getLanguage());
        values.put("name", appServiceLanguage.getName());
        return values;
    }

    public AppServiceLanguage getByServiceAndLanguage(String serviceId, String language) {
        // The third bound value, "0", goes to delFlag, so soft-deleted rows are never returned by
        // this lookup.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?",
                "serviceId", "language", "delFlag"),
                new String[]{serviceId, language, "0"});
    }

    @Override
    public AppServiceLanguage cursorToBo(Cursor cursor) {
        AppServiceLanguage appServiceLanguage = new AppServiceLanguage();
        readBaseFields(cursor, appServiceLanguage);
        appServiceLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appServiceLanguage.setServiceId(cursor.getString(cursor.getColumnIndex("serviceId")));
        appServiceLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appServiceLanguage.setName(cursor.getString(cursor.getColumnIndex("name")));
        return appServiceLanguage;
    }

    public void updateBo(AppServiceLanguage appServiceLanguage) {
        // The selection matches on id alone, so serviceId and language play no part in choosing
        // which row is saved over.
        saveBo(appServiceLanguage, String.format(Locale.ENGLISH, "%s=? ", "id"),
                new String[]{appServiceLanguage.getId()});
    }

    @Override
    public void insertOne(AppServiceLanguage appServiceLanguage) {
        // Inserts take the same id-keyed saveBo path as updates.
        updateBo(appServiceLanguage);
    }
}
