/*
 * Maps daily sensor summaries to and from rows of the sensorDataDay table. toContentValues
 * flattens an AvgConcentrationDay onto the inherited common columns, and cursorToBo reads those
 * columns, plus delFlag, updateTime and createTime, back into a new object. insertOne routes each
 * insert through deleteExisting, which passes the object to the inherited saveBo with a match on
 * familyId, uid and day. listByFamilyAndUid asks queryBoList for one family and uid's rows with
 * delFlag 0, latest day text first.
 */
package com.zenlavex.homemate.dao.Concentration;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.List;
import java.util.Locale;

/**
 * 日日均值数据
 *
 */
public class AvgConcentrationDayDao extends BaseDao {

    public AvgConcentrationDayDao() {
        tableName = "sensorDataDay";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // Shared columns come from toCommonValues first; if baseBo is not an AvgConcentrationDay,
        // only those common values are returned.
        ContentValues contentValues = toCommonValues(baseBo);
        if (baseBo instanceof AvgConcentrationDay) {
            AvgConcentrationDay sensorData = (AvgConcentrationDay) baseBo;
            contentValues.put("sensorDataDayId", sensorData.getAvgConcentrationDayId());
            contentValues.put("familyId", sensorData.getFamilyId());
            contentValues.put("uid", sensorData.getUid());
            contentValues.put("userId", sensorData.getUserId());
            contentValues.put("deviceId", sensorData.getDeviceId());
            // cursorToBo reads the avg columns with getFloat and the min and max columns with
            // getInt, so a type change here must be mirrored there.
            contentValues.put("avgCO", sensorData.getAvgCO());
            contentValues.put("avgHCHO", sensorData.getAvgHCHO());
            contentValues.put("avgTemp", sensorData.getAvgTemp());
            contentValues.put("avgHumidity", sensorData.getAvgHumidity());
            contentValues.put("minCO", sensorData.getMinCO());
            contentValues.put("maxCO", sensorData.getMaxCO());
            contentValues.put("minHCHO", sensorData.getMinHCHO());
            contentValues.put("maxHCHO", sensorData.getMaxHCHO());
            contentValues.put("minTemp", sensorData.getMinTemp());
            contentValues.put("maxTemp", sensorData.getMaxTemp());
            contentValues.put("minHumidity", sensorData.getMinHumidity());
            contentValues.put("maxHumidity", sensorData.getMaxHumidity());
            // The day text is part of the match in deleteExisting and the sort key in
            // listByFamilyAndUid, where it is ordered as text.
            contentValues.put("day", sensorData.getDay());

        }
        return contentValues;
    }

    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        // Every name must exist in the cursor; getColumnIndex gives -1 for an unknown column, and
        // the get call after it then fails.
        String avgConcentrationDayId = cursor.getString(cursor.getColumnIndex("sensorDataDayId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        float avgCO = cursor.getFloat(cursor.getColumnIndex("avgCO"));
        float avgHCHO = cursor.getFloat(cursor.getColumnIndex("avgHCHO"));
        float avgTemp = cursor.getFloat(cursor.getColumnIndex("avgTemp"));
        float avgHumidity = cursor.getFloat(cursor.getColumnIndex("avgHumidity"));
        int minCO = cursor.getInt(cursor.getColumnIndex("minCO"));
        int maxCO = cursor.getInt(cursor.getColumnIndex("maxCO"));
        int minHCHO = cursor.getInt(cursor.getColumnIndex("minHCHO"));
        int maxHCHO = cursor.getInt(cursor.getColumnIndex("maxHCHO"));
        int minTemp = cursor.getInt(cursor.getColumnIndex("minTemp"));
        int maxTemp = cursor.getInt(cursor.getColumnIndex("maxTemp"));
        int minHumidity = cursor.getInt(cursor.getColumnIndex("minHumidity"));
        int maxHumidity = cursor.getInt(cursor.getColumnIndex("maxHumidity"));
        String day = cursor.getString(cursor.getColumnIndex("day"));
        // Argument order differs from read order: uid comes first, and the id, day, delFlag,
        // updateTime and createTime come last, so swapping two arguments of the same type still
        // compiles.
        return new AvgConcentrationDay(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, avgConcentrationDayId, day, delFlag, updateTime, createTime);
    }

    /**
     * Does nothing for an object that is not an AvgConcentrationDay; otherwise it hands the object
     * to saveBo with a three-column match.
     */
    public void deleteExisting(BaseBo baseBo) {
        if (baseBo instanceof AvgConcentrationDay) {
            AvgConcentrationDay sensorData = (AvgConcentrationDay) baseBo;
            String where = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?",
                    "familyId", "uid", "day");
            // Values follow the placeholders: familyId "f1", uid "u1" and day "d1" bind {"f1",
            // "u1", "d1"} to familyId=? and uid=? and day=?.
            super.saveBo(baseBo, where, new String[]{sensorData.getFamilyId(), sensorData.getUid(), sensorData.getDay()});
        }

    }

    public List<AvgConcentrationDay> listByFamilyAndUid(String familyId, String uid){
        // The order by text sits after the last placeholder inside the selection, so any new
        // condition must go before it.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by day desc",
                "familyId", "uid", "delFlag");
        // delFlag is bound as the string "0", the third value for the third placeholder.
        List<BaseBo> bos = super.queryBoList(selection, new String[]{familyId, uid, "0"});
        // The cast through List<?> checks no element; it is correct only while the list holds what
        // cursorToBo builds.
        return (List<AvgConcentrationDay>) (List<?>) bos;
    }

    @Override
    public void insertOne(BaseBo bo) {
        deleteExisting(bo);
    }
}
