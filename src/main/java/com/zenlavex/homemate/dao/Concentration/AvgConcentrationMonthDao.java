/*
 * Maps monthly sensor summaries to and from rows of the sensorDataMonth table. toContentValues
 * adds the AvgConcentrationMonth columns to the values from toCommonValues, and cursorToBo reads
 * them back, with delFlag, updateTime and createTime, into a new object. insertOne hands each
 * object to deleteExisting, which calls the inherited saveBo with a match on familyId, uid and
 * month. listByFamilyAndUid binds only familyId and uid in its own selection and orders by month
 * descending.
 */
package com.zenlavex.homemate.dao.Concentration;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.List;
import java.util.Locale;

/**
 * 月均值数据
 *
 */
public class AvgConcentrationMonthDao extends BaseDao {

    public AvgConcentrationMonthDao() {
        tableName = "sensorDataMonth";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        ContentValues contentValues = toCommonValues(baseBo);
        // Objects of any other type get only the common values from toCommonValues.
        if (baseBo instanceof AvgConcentrationMonth) {
            AvgConcentrationMonth sensorData = (AvgConcentrationMonth) baseBo;
            contentValues.put("sensorDataMonthId", sensorData.getAvgConcentrationMonthId());
            contentValues.put("uid", sensorData.getUid());
            contentValues.put("familyId", sensorData.getFamilyId());
            contentValues.put("userId", sensorData.getUserId());
            contentValues.put("deviceId", sensorData.getDeviceId());
            contentValues.put("avgCO", sensorData.getAvgCO());
            // The avg columns are read back with getFloat and the min and max columns with getInt
            // in cursorToBo, so both methods must agree on each column's type.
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
            // month is stored as text; deleteExisting matches it exactly, and listByFamilyAndUid
            // sorts on it descending.
            contentValues.put("month", sensorData.getMonth());

        }
        return contentValues;
    }

    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        // A column name missing from the cursor makes getColumnIndex return -1, and the get call
        // after it then fails.
        String avgConcentrationMonthId = cursor.getString(cursor.getColumnIndex("sensorDataMonthId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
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
        String month = cursor.getString(cursor.getColumnIndex("month"));
        // The constructor takes uid first and the id, month, delFlag, updateTime and createTime
        // last, not the read order above; arguments of the same type can be swapped without a
        // compile error.
        return new AvgConcentrationMonth(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, avgConcentrationMonthId, month, delFlag, updateTime, createTime);
    }

    /**
     * Only an AvgConcentrationMonth reaches saveBo; any other object is ignored.
     */
    public void deleteExisting(BaseBo baseBo) {
        if (baseBo instanceof AvgConcentrationMonth) {
            AvgConcentrationMonth sensorData = (AvgConcentrationMonth) baseBo;
            String where = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?",
                    "familyId", "uid", "month");
            // Binding order follows the placeholders: familyId, then uid, then month. For example,
            // "f1", "u1", "m1" fill familyId=?, uid=? and month=? in that order.
            super.saveBo(baseBo, where, new String[]{sensorData.getFamilyId(), sensorData.getUid(), sensorData.getMonth()});
        }

    }

    public List<AvgConcentrationMonth> listByFamilyAndUid(String familyId, String uid){
        // queryBoList's active filter keeps only rows whose delFlag is 0. The
        // order clause must stay last, and it sorts on the stored month text.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?   order by month desc",
                "familyId", "uid");
        // Two values are bound, one per placeholder; a condition added to the selection needs its
        // value added here at the same position.
        List<BaseBo> bos = super.queryBoList(selection, new String[]{familyId, uid});
        // The double cast checks no element and depends on the list holding the
        // AvgConcentrationMonth objects built by cursorToBo.
        return (List<AvgConcentrationMonth>) (List<?>) bos;
    }

    @Override
    public void insertOne(BaseBo bo) {
        deleteExisting(bo);
    }
}
