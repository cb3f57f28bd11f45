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
        tableName = "energyUploadWeek";
    }

    private static EnergyUploadWeekDao INSTANCE = new EnergyUploadWeekDao();

    public static EnergyUploadWeekDao getInstance() {
        return INSTANCE;
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // The common columns come first. Week-specific columns are added only for an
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
        // The arguments follow the constructor's parameter order, with energyUploadWeekId fifth
        // and week sixth.
        EnergyUploadWeek energyUploadWeek = new EnergyUploadWeek(uid, deviceId, userId, familyId, energyUploadWeekId, week, energy, workingTime, type, delFlag, updateTime, createTime);
        return energyUploadWeek;
    }

    public void deleteByUniqueKey(BaseBo baseBo) {
        if (baseBo instanceof EnergyUploadWeek) {
            EnergyUploadWeek energyUploadWeek = (EnergyUploadWeek) baseBo;
            // familyId, deviceId, week and type together pick out one row. type is bound as its
            // decimal text.
            String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                    "familyId", "deviceId", "week", "type");
            String[] whereArgs = new String[]{energyUploadWeek.getFamilyId(), energyUploadWeek.getDeviceId(),
                    energyUploadWeek.getWeek(), energyUploadWeek.getType() + ""};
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
        // The SQL orders by the stored week value; this call then reorders by getWeekSortKey, so
        // the key decides the final order. Collections.sort is stable, so rows with equal keys
        // keep their SQL order.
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
        // This reorders by the numeric key, smallest first, so the final order does not depend on
        // how the stored week value compares in SQL.
        sortWeeksAsc(weeks);
        return weeks;
    }

    public List<EnergyUploadWeek> getWeeksByTypeDesc(String familyId, String deviceId, int type) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by week desc ",
                "familyId", "deviceId", "type");
        String[] whereArgs = new String[]{familyId, deviceId, String.valueOf(type)};
        List<EnergyUploadWeek> weeks = super.queryBoList(whereClause, whereArgs);
        sortWeeksDesc(weeks);
        return weeks;
    }

    private void sortWeeksDesc(List<EnergyUploadWeek> weeks) {
        // A null list is returned untouched, and an empty list stays empty.
        if (weeks != null) {
            Collections.sort(weeks, new Comparator<EnergyUploadWeek>() {
                @Override
                public int compare(EnergyUploadWeek o1, EnergyUploadWeek o2) {
                    // The larger key comes first, for example "2_9" (11) before "3_4" (7).
                    if (getWeekSortKey(o1) > getWeekSortKey(o2)) {
                        return -1;
                    } else if (getWeekSortKey(o1) < getWeekSortKey(o2)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    private void sortWeeksAsc(List<EnergyUploadWeek> weeks) {
        if (weeks != null) {
            Collections.sort(weeks, new Comparator<EnergyUploadWeek>() {
                @Override
                public int compare(EnergyUploadWeek o1, EnergyUploadWeek o2) {
                    // The smaller key comes first, for example "3_4" (7) before "2_9" (11).
                    if (getWeekSortKey(o1) > getWeekSortKey(o2)) {
                        return 1;
                    } else if (getWeekSortKey(o1) < getWeekSortKey(o2)) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * Sum of the two numeric parts of a "x_y" week value; 0 if the value has no '_'.
     */
    private int getWeekSortKey(EnergyUploadWeek week) {
        int key = 0;
        if (week != null) {
            String weekStr = week.getWeek();
            // Only the first two parts are used, so "1_2_3" gives 3. A part that is not an integer
            // makes Integer.parseInt throw NumberFormatException.
            if (weekStr.contains("_")) {
                String[] weeks = weekStr.split("_");
                int week1 = Integer.parseInt(weeks[0]);
                int week2 = Integer.parseInt(weeks[1]);
                // For example, "5_10" gives 15. Different values can share a key: "2_5" and "3_4"
                // both give 7 and keep their relative order when sorted.
                key = week1 + week2;
            }
        }
        return key;
    }

    @Override
    public void insertOne(BaseBo bo) {
        deleteByUniqueKey(bo);
    }
}
