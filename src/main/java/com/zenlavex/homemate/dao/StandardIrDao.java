/*
 * Stores StandardIr objects in the standardIr table through one instance created when the class
 * loads. toContentValues and cursorToBo mirror each other: the order field lives in the command
 * column, and the ir bytes are written and read as a blob. save and insertOne key a row on uid
 * plus standardIrId, while updateStandardIrs hands a whole list to insertBoList.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.StandardIr;

import java.util.Locale;
import java.util.List;

public class StandardIrDao extends BaseDao<StandardIr> {

    /**
     * Created as the class loads; the private constructor leaves getInstance as the only way to
     * reach a StandardIrDao.
     */
    private static StandardIrDao instance = new StandardIrDao();

    private StandardIrDao() {
        tableName = "standardIr";
    }


    public static StandardIrDao getInstance() {
        return instance;
    }


    @Override
    public ContentValues toContentValues(StandardIr standardIr) {
        // toCommonValues fills the shared columns that readCommonFields reads back in cursorToBo,
        // so the two must list the same names.
        ContentValues values = toCommonValues(standardIr);
        values.put("standardIrId", standardIr.getStandardIrId());
        values.put("irDeviceId", standardIr.getIrDeviceId());
        values.put("command", standardIr.getOrder());
        values.put("ir", standardIr.getIr());
        return values;
    }

    @Override
    public StandardIr cursorToBo(Cursor cursor) {
        StandardIr standardIr = new StandardIr();
        readCommonFields(cursor, standardIr);
        standardIr.setStandardIrId(cursor.getString(cursor.getColumnIndex("standardIrId")));
        standardIr.setIrDeviceId(cursor.getString(cursor.getColumnIndex("irDeviceId")));
        standardIr.setOrder(cursor.getString(cursor.getColumnIndex("command")));
        standardIr.setIr(cursor.getBlob(cursor.getColumnIndex("ir")));
        return standardIr;
    }

    public void save(StandardIr standardIr) {
        // The where clause needs both uid and standardIrId to pick the stored row.
        super.saveBo(standardIr, String.format(Locale.ENGLISH, "%s=? and %s=?", "uid", "standardIrId"), new String[]{standardIr.getUid(), standardIr.getStandardIrId()});
    }

    @Override
    public void insertOne(StandardIr standardIr) {
        save(standardIr);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateStandardIrs(List<StandardIr> list) {
        return insertBoList(list);
    }
}
