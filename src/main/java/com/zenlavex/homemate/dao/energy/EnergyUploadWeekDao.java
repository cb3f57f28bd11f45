/*
 * Maps weekly energy upload records between EnergyUploadWeek objects and rows of the
 * energyUploadWeek table, and returns them sorted by week. A single instance, created at class
 * load, serves all callers. Writes go through insertOne and deleteByUniqueKey, which passes the
 * record to the inherited saveBo with a selection on familyId, deviceId, week and type. List reads
 * fetch rows through queryBoList with an SQL order by week. They then sort the list again in
 * memory by splitting each week string at the underscore and comparing both parts as numbers.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class EnergyUploadWeekDao extends BaseDao {

    private EnergyUploadWeekDao() {
        // Sets the inherited tableName once, when INSTANCE is built, so every inherited helper
        // called through this instance targets the weekly table.
        tableName = "energyUploadWeek";
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static EnergyUploadWeekDao INSTANCE = new EnergyUploadWeekDao();

    public static EnergyUploadWeekDao getInstance() {
        return INSTANCE;
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // Shared columns come from toCommonValues; the week fields are added only for an
        // EnergyUploadWeek.
        ContentValues values = toCommonValues(baseBo);
        if (baseBo instanceof EnergyUploadWeek) {
            EnergyUploadWeek energyUploadWeek = (EnergyUploadWeek) baseBo;
            values.put("familyId", energyUploadWeek.getFamilyId());
            values.put("energyUploadWeekId", energyUploadWeek.getEnergyUploadWeekId());
            values.put("userId", energyUploadWeek.getUserId());
            values.put("uid", energyUploadWeek.getUid());
            values.put("deviceId", energyUploadWeek.getDeviceId());
            values.put("energy", energyUploadWeek.getEnergy());
            values.put("workingTime", energyUploadWeek.getWorkingTime());
            values.put("week", energyUploadWeek.getWeek());
            values.put("type", energyUploadWeek.getType());
        }
        return values;
    }

    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        // Columns are fetched by name, so the cursor must include each one read below, including
        // the shared delFlag, updateTime and createTime.
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String energyUploadWeekId = cursor.getString(cursor.getColumnIndex("energyUploadWeekId"));
        String energy = cursor.getString(cursor.getColumnIndex("energy"));
        String week = cursor.getString(cursor.getColumnIndex("week"));
        int workingTime = cursor.getInt(cursor.getColumnIndex("workingTime"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // The constructor takes uid, deviceId, userId, familyId, id, week, energy, then the
        // numbers, which is not the read order above. Swapped String arguments would compile
        // without error.
        return new EnergyUploadWeek(uid, deviceId, userId, familyId, energyUploadWeekId, week, energy, workingTime, type, delFlag, updateTime, createTime);
    }

    public void deleteByUniqueKey(BaseBo baseBo) {
        if (baseBo instanceof EnergyUploadWeek) {
            EnergyUploadWeek energyUploadWeek = (EnergyUploadWeek) baseBo;
            // The key selection is familyId, deviceId, week and type, filled in that order from
            // whereArgs.
            String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                    "familyId", "deviceId", "week", "type");
            // type is concatenated into text because selection arguments are strings, for example
            // 1 becomes "1".
            String[] whereArgs = new String[]{energyUploadWeek.getFamilyId(), energyUploadWeek.getDeviceId(),
                    energyUploadWeek.getWeek(), energyUploadWeek.getType() + ""};
            // Skipped for objects of other types, so only an EnergyUploadWeek reaches saveBo.
            super.saveBo(baseBo, whereClause, whereArgs);
        }
    }

    /**
     * 降序
     */
    public List<EnergyUploadWeek> getWeeksByDeviceDesc(String familyId, String deviceId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? order by week desc ",
                "familyId", "deviceId");
        String[] whereArgs = new String[]{familyId, deviceId};
        List<EnergyUploadWeek> weeks = super.queryBoList(whereClause, whereArgs);
        // The SQL orders by the stored week value; this call then reorders by compareWeeks, so
        // period and week decide the final order. Collections.sort is stable, so rows with equal
        // weeks keep their SQL order.
        sortWeeksDesc(weeks);
        return weeks;
    }

    /**
     * 升序
     */
    public List<EnergyUploadWeek> getWeeksByTypeAsc(String familyId, String deviceId, int type) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by week asc ",
                "familyId", "deviceId", "type");
        String[] whereArgs = new String[]{familyId, deviceId, String.valueOf(type)};
        List<EnergyUploadWeek> weeks = super.queryBoList(whereClause, whereArgs);
        // This reorders by period and then week, earliest first, so the final order does not depend
        // on how the stored week value compares in SQL.
        sortWeeksAsc(weeks);
        return weeks;
    }

    /**
     * Filtered on type as well, then reordered in memory the same way as getWeeksByDeviceDesc,
     * latest week first.
     */
    public List<EnergyUploadWeek> getWeeksByTypeDesc(String familyId, String deviceId, int type) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by week desc ",
                "familyId", "deviceId", "type");
        String[] whereArgs = new String[]{familyId, deviceId, String.valueOf(type)};
        List<EnergyUploadWeek> weeks = super.queryBoList(whereClause, whereArgs);
        sortWeeksDesc(weeks);
        return weeks;
    }

    /**
     * Sorts the list in place and leaves a null list untouched. Descending order comes from
     * swapping the arguments to compareWeeks rather than negating its result.
     */
    private void sortWeeksDesc(List<EnergyUploadWeek> weeks) {
        if (weeks != null) {
            Collections.sort(weeks, new Comparator<EnergyUploadWeek>() {
                @Override
                public int compare(EnergyUploadWeek o1, EnergyUploadWeek o2) {
                    // The later week comes first, for example "3_4" before "2_9".
                    return compareWeeks(o2, o1);
                }
            });
        }
    }

    /**
     * Sorts the list in place and does nothing for a null list.
     */
    private void sortWeeksAsc(List<EnergyUploadWeek> weeks) {
        if (weeks != null) {
            Collections.sort(weeks, new Comparator<EnergyUploadWeek>() {
                @Override
                public int compare(EnergyUploadWeek o1, EnergyUploadWeek o2) {
                    // The earlier week comes first, for example "2_9" before "3_4".
                    return compareWeeks(o1, o2);
                }
            });
        }
    }

    /**
     * Compares the first parts numerically, then the second parts, returning only -1, 0 or 1. For
     * "10_2" against "9_5", 10 > 9 decides, so "10_2" is later, although as text it would sort
     * before "9_5".
     */
    private int compareWeeks(EnergyUploadWeek o1, EnergyUploadWeek o2) {
        int[] p1 = getWeekParts(o1);
        int[] p2 = getWeekParts(o2);
        if (p1[0] != p2[0]) {
            return p1[0] < p2[0] ? -1 : 1;
        }
        return p1[1] < p2[1] ? -1 : (p1[1] == p2[1] ? 0 : 1);
    }

    /**
     * Splits "3_4" into {3, 4}; only the first two pieces are read. A piece that is not a whole
     * number makes parseInt throw NumberFormatException, which ends the whole sort.
     */
    private int[] getWeekParts(EnergyUploadWeek week) {
        // A week with no underscore keeps {0, 0}, so it sorts before every week whose parts are
        // positive.
        int[] parts = new int[]{0, 0};
        if (week != null && week.getWeek().contains("_")) {
            String[] weeks = week.getWeek().split("_");
            parts[0] = Integer.parseInt(weeks[0]);
            parts[1] = Integer.parseInt(weeks[1]);
        }
        return parts;
    }

    @Override
    public void insertOne(BaseBo bo) {
        // Inserts go through the key-based save, so an object that is not an EnergyUploadWeek is
        // ignored.
        deleteByUniqueKey(bo);
    }
}
