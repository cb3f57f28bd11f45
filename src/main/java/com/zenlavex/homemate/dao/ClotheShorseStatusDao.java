/*
 * Maps the full status of a ClotheShorse device to and from the clotheShorseStatus table. That
 * status is the motor, motor position, lighting, sterilizing, heat drying, wind drying, main
 * switch and exception info, each paired with its own time column. Writes go through
 * toContentValues and reads through cursorToBo. The save paths in this class (saveData, insertOne,
 * insertData, save and updateAllStatus) all end in saveData, which finds the row by deviceId. The
 * online column is written only by updateOnline, apart from the full status write.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;

import java.util.Locale;
import java.util.List;

public class ClotheShorseStatusDao extends BaseDao<ClotheShorseAllStatus> {

    /**
     * Sets the inherited tableName that the BaseDao helpers called below work on; this class keeps
     * no other state of its own.
     */
    public ClotheShorseStatusDao() {
        this.tableName = "clotheShorseStatus";
    }

    /**
     * Starts from toCommonValues and adds one column per status field; these column names must
     * stay identical to the ones cursorToBo reads back by name.
     */
    @Override
    public ContentValues toContentValues(ClotheShorseAllStatus clotheShorseAllStatus) {
        ContentValues values = toCommonValues(clotheShorseAllStatus);
        values.put("uid", clotheShorseAllStatus.getUid());
        values.put("deviceId", clotheShorseAllStatus.getDeviceId());
        values.put("motorState", clotheShorseAllStatus.getMotorState());
        values.put("motorStateTime", clotheShorseAllStatus.getMotorStateTime());
        // motorPosition is the one numeric field, read back with getInt, while every other state
        // and time value is handled as a string.
        values.put("motorPosition", clotheShorseAllStatus.getMotorPosition());
        values.put("motorPositionTime", clotheShorseAllStatus.getMotorPositionTime());
        values.put("lightingState", clotheShorseAllStatus.getLightingState());
        values.put("lightingStateTime", clotheShorseAllStatus.getLightingStateTime());
        values.put("sterilizingState", clotheShorseAllStatus.getSterilizingState());
        values.put("sterilizingStateTime", clotheShorseAllStatus.getSterilizingStateTime());
        values.put("heatDryingState", clotheShorseAllStatus.getHeatDryingState());
        values.put("heatDryingStateTime", clotheShorseAllStatus.getHeatDryingStateTime());
        values.put("windDryingState", clotheShorseAllStatus.getWindDryingState());
        values.put("windDryingStateTime", clotheShorseAllStatus.getWindDryingStateTime());
        values.put("mainSwitchState", clotheShorseAllStatus.getMainSwitchState());
        values.put("mainSwitchStateTime", clotheShorseAllStatus.getMainSwitchStateTime());
        values.put("exceptionInfo", clotheShorseAllStatus.getExceptionInfo());
        values.put("exceptionInfoTime", clotheShorseAllStatus.getExceptionInfoTime());

        return values;
    }

    @Override
    public ClotheShorseAllStatus cursorToBo(Cursor cursor) {
        ClotheShorseAllStatus clotheShorseAllStatus = new ClotheShorseAllStatus();
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String motorState = cursor.getString(cursor.getColumnIndex("motorState"));
        String motorStateTime = cursor.getString(cursor.getColumnIndex("motorStateTime"));
        int motorPosition = cursor.getInt(cursor.getColumnIndex("motorPosition"));
        String motorPositionTime = cursor.getString(cursor.getColumnIndex("motorPositionTime"));
        String lightingState = cursor.getString(cursor.getColumnIndex("lightingState"));
        String lightingStateTime = cursor.getString(cursor.getColumnIndex("lightingStateTime"));
        String sterilizingState = cursor.getString(cursor.getColumnIndex("sterilizingState"));
        String sterilizingStateTime = cursor.getString(cursor.getColumnIndex("sterilizingStateTime"));
        String heatDryingState = cursor.getString(cursor.getColumnIndex("heatDryingState"));
        String heatDryingStateTime = cursor.getString(cursor.getColumnIndex("heatDryingStateTime"));
        String windDryingState = cursor.getString(cursor.getColumnIndex("windDryingState"));
        String windDryingStateTime = cursor.getString(cursor.getColumnIndex("windDryingStateTime"));
        String mainSwitchState = cursor.getString(cursor.getColumnIndex("mainSwitchState"));
        String mainSwitchStateTime = cursor.getString(cursor.getColumnIndex("mainSwitchStateTime"));
        String exceptionInfo = cursor.getString(cursor.getColumnIndex("exceptionInfo"));
        String exceptionInfoTime = cursor.getString(cursor.getColumnIndex("exceptionInfoTime"));


        clotheShorseAllStatus.setUid(uid);
        clotheShorseAllStatus.setDeviceId(deviceId);
        clotheShorseAllStatus.setMotorState(motorState);
        clotheShorseAllStatus.setMotorStateTime(motorStateTime);
        clotheShorseAllStatus.setMotorPosition(motorPosition);
        clotheShorseAllStatus.setMotorPositionTime(motorPositionTime);
        clotheShorseAllStatus.setLightingState(lightingState);
        clotheShorseAllStatus.setLightingStateTime(lightingStateTime);
        clotheShorseAllStatus.setSterilizingState(sterilizingState);
        clotheShorseAllStatus.setSterilizingStateTime(sterilizingStateTime);
        clotheShorseAllStatus.setHeatDryingState(heatDryingState);
        clotheShorseAllStatus.setHeatDryingStateTime(heatDryingStateTime);
        clotheShorseAllStatus.setWindDryingState(windDryingState);
        clotheShorseAllStatus.setWindDryingStateTime(windDryingStateTime);
        clotheShorseAllStatus.setMainSwitchState(mainSwitchState);
        clotheShorseAllStatus.setMainSwitchStateTime(mainSwitchStateTime);
        clotheShorseAllStatus.setExceptionInfo(exceptionInfo);
        clotheShorseAllStatus.setExceptionInfoTime(exceptionInfoTime);


        return clotheShorseAllStatus;
    }

    public void saveData(ClotheShorseAllStatus clotheShorseAllStatus) {
        // Locale.ENGLISH keeps the formatted condition "deviceId=? " the same on any device
        // locale, and the id goes in as a bound argument rather than into the SQL text. saveBo
        // gets this condition, so deviceId, not uid, is what locates an existing row.
        String where = String.format(Locale.ENGLISH, "%s=? ", "deviceId");
        String[] values = new String[]{clotheShorseAllStatus.getDeviceId()};
        super.saveBo(clotheShorseAllStatus, where, values);
    }

    /**
     * Never returns null: when queryBo finds no row for the deviceId, a new empty
     * ClotheShorseStatus is returned. Callers therefore cannot test for a missing device by
     * checking for null.
     */
    public ClotheShorseStatus getByDeviceId(String deviceId){
        String where = String.format(Locale.ENGLISH, "%s=? ", "deviceId");
        String[] values = new String[]{deviceId};
        ClotheShorseStatus clotheShorseStatus = super.queryBo(where, values);
        return clotheShorseStatus==null? new ClotheShorseStatus():clotheShorseStatus;
    }

    /**
     * Changes only the online column of rows whose deviceId matches and leaves every status column
     * as it was; e.g. updateOnline("d1", 0) sets online = 0 where deviceId = 'd1'.
     */
    public void updateOnline(String deviceId, int online) {
        String where = String.format(Locale.ENGLISH, "%s=? ", "deviceId");
        String[] values = new String[]{deviceId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("online", online);
        super.updateValues(contentValues, where, values);
    }

    /**
     * Routes the base class's single-insert entry point through saveData, so it also matches the
     * row by deviceId.
     */
    @Override
    public void insertOne(ClotheShorseAllStatus clotheShorseAllStatus) {
        saveData(clotheShorseAllStatus);
    }

    //========================= names the callers use for the methods above =========================

    public void insertData(ClotheShorseAllStatus clotheShorseAllStatus) {
        // insertData, save and insertOne only call saveData, which keeps the deviceId matching in
        // one place.
        saveData(clotheShorseAllStatus);
    }

    public void save(ClotheShorseAllStatus clotheShorseAllStatus) {
        saveData(clotheShorseAllStatus);
    }

    public void updateAllStatus(List<ClotheShorseAllStatus> statuses) {
        // A null list is ignored. Each status is saved by its own saveData call in list order, so
        // a later entry with the same deviceId is written after an earlier one.
        if (statuses != null) {
            for (ClotheShorseAllStatus status : statuses) {
                saveData(status);
            }
        }
    }

    /**
     * Same as updateOnline with the same arguments.
     */
    public void updateState(String deviceId, int online) {
        updateOnline(deviceId, online);
    }
}
