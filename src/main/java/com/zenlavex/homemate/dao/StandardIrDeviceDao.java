/*
 * Stores standard IR device records (irDeviceId, company and model, plus the common fields) in the
 * standardIrDevice table through one eagerly created shared instance. Single records are saved
 * keyed on irDeviceId together with uid, and lists go through insertBoList.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.StandardIrDevice;

import java.util.Locale;
import java.util.List;

public class StandardIrDeviceDao extends BaseDao<StandardIrDevice> {
    /**
     * The instance is created when the class loads, so getInstance needs no locking.
     */
    private static StandardIrDeviceDao instance = new StandardIrDeviceDao();

    private StandardIrDeviceDao() {
        tableName = "standardIrDevice";
    }

    public static StandardIrDeviceDao getInstance() {
        return instance;
    }

    @Override
    public ContentValues toContentValues(StandardIrDevice standardIrDevice) {
        ContentValues values = toCommonValues(standardIrDevice);
        values.put("irDeviceId", standardIrDevice.getIrDeviceId());
        values.put("company", standardIrDevice.getCompany());
        values.put("model", standardIrDevice.getModel());
        return values;
    }

    @Override
    public StandardIrDevice cursorToBo(Cursor cursor) {
        StandardIrDevice standardIrDevice = new StandardIrDevice();
        readCommonFields(cursor, standardIrDevice);
        standardIrDevice.setIrDeviceId(cursor.getString(cursor.getColumnIndex("irDeviceId")));
        standardIrDevice.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        standardIrDevice.setModel(cursor.getString(cursor.getColumnIndex("model")));
        return standardIrDevice;
    }

    public void updateBo(StandardIrDevice standardIrDevice) {
        // The selection needs both the record's irDeviceId and its uid to match.
        saveBo(standardIrDevice, String.format(Locale.ENGLISH, "%s=? and %s=?", "irDeviceId", "uid"),
                new String[]{standardIrDevice.getIrDeviceId(), standardIrDevice.getUid()});
    }

    @Override
    public void insertOne(StandardIrDevice standardIrDevice) {
        // Inserts take the same irDeviceId-and-uid keyed save as updates.
        updateBo(standardIrDevice);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateStandardIrDevices(List<StandardIrDevice> list) {
        return insertBoList(list);
    }
}
