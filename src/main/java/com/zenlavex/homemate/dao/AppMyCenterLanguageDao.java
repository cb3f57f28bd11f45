/*
 * Stores the localized display names of my-center entries in appMyCenterLanguage, one row per
 * entry and language, linked to appMyCenter through myCenterId. Rows are saved keyed by their own
 * id, and lookups by entry and language skip rows whose delFlag is not 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppMyCenterLanguage;

import java.util.Locale;

public class AppMyCenterLanguageDao extends BaseDao<AppMyCenterLanguage> {

    public AppMyCenterLanguageDao() {
        tableName = "appMyCenterLanguage";
    }

    @Override
    public ContentValues toContentValues(AppMyCenterLanguage appMyCenterLanguage) {
        // The four language columns are layered on toBaseValues; cursorToBo reads the same names
        // back after readBaseFields.
        ContentValues values = toBaseValues(appMyCenterLanguage);
        values.put("id", appMyCenterLanguage.getId());
        values.put("myCenterId", appMyCenterLanguage.getMyCenterId());
        values.put("language", appMyCenterLanguage.getLanguage());
        values.put("name", appMyCenterLanguage.getName());
        return values;
    }

    public AppMyCenterLanguage findByMyCenterIdAndLanguage(String myCenterId, String language) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "myCenterId",
                "language", "delFlag");
        // delFlag is bound as the text "0", so only non-deleted rows match; for ("m1", "en") the
        // arguments are {"m1", "en", "0"}.
        String[] whereArgs = {myCenterId, language, "0"};
        return queryBo(whereClause, whereArgs);
    }

    @Override
    public AppMyCenterLanguage cursorToBo(Cursor cursor) {
        AppMyCenterLanguage appMyCenterLanguage = new AppMyCenterLanguage();
        readBaseFields(cursor, appMyCenterLanguage);
        appMyCenterLanguage.setId(cursor.getString(cursor
                .getColumnIndex("id")));
        appMyCenterLanguage.setMyCenterId(cursor.getString(cursor
                .getColumnIndex("myCenterId")));
        appMyCenterLanguage.setLanguage(cursor.getString(cursor
                .getColumnIndex("language")));
        appMyCenterLanguage.setName(cursor.getString(cursor
                .getColumnIndex("name")));
        return appMyCenterLanguage;
    }

    public void insertOrUpdate(AppMyCenterLanguage appMyCenterLanguage) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "id");
        // The save is keyed by the row's own id, not by the myCenterId and language pair that the
        // lookups use.
        saveBo(appMyCenterLanguage, whereClause, new String[]{appMyCenterLanguage.getId()});
    }

    @Override
    public void insertOne(AppMyCenterLanguage appMyCenterLanguage) {
        insertOrUpdate(appMyCenterLanguage);
    }

    public AppMyCenterLanguage getMyCenterLanguage(String myCenterId, String language) {
        // getMyCenterLanguage and getLanguage both return exactly what findByMyCenterIdAndLanguage
        // returns for the same arguments.
        return findByMyCenterIdAndLanguage(myCenterId, language);
    }


    public AppMyCenterLanguage getLanguage(String myCenterId, String language) {
        return findByMyCenterIdAndLanguage(myCenterId, language);
    }
}
