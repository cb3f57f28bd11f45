/*
 * Maps weekly sensor summaries to and from rows of the sensorDataWeek table. toContentValues adds
 * the AvgConcentrationWeek columns to the common values, and cursorToBo builds a new object from
 * the same columns plus delFlag, updateTime and createTime. insertOne passes each object to
 * deleteExisting, which calls the inherited saveBo with a match on familyId, uid and week.
 * listByFamilyAndUid fetches rows with delFlag 0 ordered by week text, then sorts that list again
 * in place with the numeric key from weekSortKey.
 */
package com.zenlavex.homemate.dao.Concentration;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 周均值数据
 *
 */
public class AvgConcentrationWeekDao extends BaseDao {

    public AvgConcentrationWeekDao() {
        tableName = "sensorDataWeek";
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // Objects that are not an AvgConcentrationWeek get only the values from toCommonValues.
        ContentValues contentValues = toCommonValues(baseBo);
        if (baseBo instanceof AvgConcentrationWeek) {
            AvgConcentrationWeek sensorData = (AvgConcentrationWeek) baseBo;
            contentValues.put("sensorDataWeekId", sensorData.getAvgConcentrationWeekId());
            contentValues.put("familyId", sensorData.getFamilyId());
            contentValues.put("uid", sensorData.getUid());
            contentValues.put("userId", sensorData.getUserId());
            contentValues.put("deviceId", sensorData.getDeviceId());
            // cursorToBo reads the avg columns as floats and the min and max columns as ints; a
            // type change must be made in both methods.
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
            // week is stored as text and is both part of the deleteExisting match and the input to
            // weekSortKey.
            contentValues.put("week", sensorData.getWeek());

        }
        return contentValues;
    }

    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        // Each name must be in the cursor; an unknown name gives index -1, and the get call then
        // fails.
        String avgConcentrationWeekId = cursor.getString(cursor.getColumnIndex("sensorDataWeekId"));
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
        String week = cursor.getString(cursor.getColumnIndex("week"));
        // Argument order is not the read order: uid is first, and the id, week, delFlag,
        // updateTime and createTime are last.
        return new AvgConcentrationWeek(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, avgConcentrationWeekId, week, delFlag, updateTime, createTime);
    }

    /**
     * Any object other than an AvgConcentrationWeek is ignored.
     */
    public void deleteExisting(BaseBo baseBo) {
        if (baseBo instanceof AvgConcentrationWeek) {
            AvgConcentrationWeek sensorData = (AvgConcentrationWeek) baseBo;
            String where = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?",
                    "familyId", "uid", "week");
            // Values line up with the placeholders: familyId, uid, then the week string.
            super.saveBo(baseBo, where, new String[]{sensorData.getFamilyId(), sensorData.getUid(), sensorData.getWeek()});
        }

    }

    public List<AvgConcentrationWeek> listByFamilyAndUid(String familyId,String uid){
        // The SQL order here is by text; sortByWeek then sets the final order.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by week desc",
                "familyId", "uid", "delFlag");
        // delFlag is bound as the string "0" for the third placeholder.
        List<BaseBo> bos = super.queryBoList(selection, new String[]{familyId, uid,"0"});
        // The unchecked cast keeps the same list object, which sortByWeek then reorders in place.
        List<AvgConcentrationWeek> list = (List<AvgConcentrationWeek>) (List<?>) bos;
        // sort by week key, highest first
        sortByWeek(list);
        return list;
    }

    // sort key: first numeric part times 100 plus the second part of a "x_y" week string, 0 otherwise
    private int weekSortKey(AvgConcentrationWeek week){
        // A null entry skips parsing and gets key 0.
        if (week!=null){
            String weekStr = week.getWeek();
            // Without "_" the key is 0, below any positive key, so such rows go last; a null week
            // string throws here.
            if (weekStr.contains("_")){
                // A second part of 100 or more overlaps the next first part: "2016_100" gives
                // 201700, the same as "2017_0".
                String[] strings = weekStr.split("_");
                // Only the first two parts count, and both must parse as int, or this throws. For
                // example, "2016_5" gives 201605, which is below "2017_1".
                return Integer.parseInt(strings[0]) * 100 + Integer.parseInt(strings[1]);
            }
        }
        return 0;
    }
    /**
     * Sorts the given list in place; a null list is left as is.
     */
    private void sortByWeek(List<AvgConcentrationWeek> list){
        if (list!=null){
            // Collections.sort is stable, so rows with equal keys keep the order the query gave
            // them.
            Collections.sort(list, new Comparator<AvgConcentrationWeek>() {
                @Override
                public int compare(AvgConcentrationWeek o1, AvgConcentrationWeek o2) {
                    // Higher key first: "2016_10" (201610) goes before "2016_5" (201605), though
                    // the query's descending text order puts "2016_5" first because '5' is above
                    // '1'.
                    if (weekSortKey(o1) > weekSortKey(o2)) {
                        return -1;
                    }
                    if (weekSortKey(o1) < weekSortKey(o2)) {
                        return 1;
                    }
                    // Equal keys, including two rows with key 0, compare as equal.
                    return 0;
                }
            });
        }
    }

    @Override
    public void insertOne(BaseBo bo) {
        deleteExisting(bo);
    }
}
