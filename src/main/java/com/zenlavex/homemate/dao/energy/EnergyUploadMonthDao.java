/*
 * Maps monthly energy upload records between EnergyUploadMonth objects and rows of the
 * energyUploadMonth table, and looks them up by family, device, month and type. One instance,
 * created when the class loads, serves all callers. insertOne forwards to deleteByUniqueKey. That
 * method passes the record to the inherited saveBo with a selection on familyId, deviceId, month
 * and type. Single-row lookups use the inherited queryBo. List lookups put an order by month
 * clause inside the selection text and use queryBoList.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.List;
import java.util.Locale;

public class EnergyUploadMonthDao extends BaseDao {

    private EnergyUploadMonthDao() {
        // Sets the inherited tableName when INSTANCE is built, so every inherited helper called
        // through this instance works on the monthly table.
        tableName = "energyUploadMonth";
    }

    /**
     * Created eagerly at class load, so getInstance needs no null check or locking.
     */
    private static EnergyUploadMonthDao INSTANCE = new EnergyUploadMonthDao();

    public static EnergyUploadMonthDao getInstance() {
        return INSTANCE;
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // The shared columns come from toCommonValues; the month fields are added only when the
        // object really is an EnergyUploadMonth.
        ContentValues values = toCommonValues(baseBo);
        if (baseBo instanceof EnergyUploadMonth) {
            EnergyUploadMonth energyUploadMonth = (EnergyUploadMonth) baseBo;
            values.put("familyId", energyUploadMonth.getFamilyId());
            values.put("energyUploadMonthId", energyUploadMonth.getEnergyUploadMonthId());
            values.put("userId", energyUploadMonth.getUserId());
            values.put("uid", energyUploadMonth.getUid());
            values.put("deviceId", energyUploadMonth.getDeviceId());
            values.put("energy", energyUploadMonth.getEnergy());
            values.put("workingTime", energyUploadMonth.getWorkingTime());
            values.put("month", energyUploadMonth.getMonth());
            values.put("type", energyUploadMonth.getType());
        }
        return values;
    }

    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        // Each getColumnIndex call needs its column to be present in the cursor's projection,
        // including the shared delFlag, updateTime and createTime.
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String energyUploadMonthId = cursor.getString(cursor.getColumnIndex("energyUploadMonthId"));
        String energy = cursor.getString(cursor.getColumnIndex("energy"));
        String month = cursor.getString(cursor.getColumnIndex("month"));
        int workingTime = cursor.getInt(cursor.getColumnIndex("workingTime"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // Positional arguments follow the constructor order uid, deviceId, userId, familyId, id,
        // month, energy, workingTime, type, delFlag, updateTime, createTime; keep it when adding
        // fields, since swapped Strings would still compile.
        return new EnergyUploadMonth(uid, deviceId, userId, familyId, energyUploadMonthId, month, energy, workingTime, type, delFlag, updateTime, createTime);
    }

    public void deleteByUniqueKey(BaseBo baseBo) {
        if (baseBo instanceof EnergyUploadMonth) {
            EnergyUploadMonth energyUploadMonth = (EnergyUploadMonth) baseBo;
            // The four placeholders are familyId, deviceId, month and type, in the same order as
            // whereArgs.
            String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                    "familyId", "deviceId", "month", "type");
            // type is turned into text by concatenation because selection arguments are strings,
            // for example 3 becomes "3".
            String[] whereArgs = new String[]{energyUploadMonth.getFamilyId(), energyUploadMonth.getDeviceId(),
                    energyUploadMonth.getMonth(), energyUploadMonth.getType() + ""};
            // Objects of other types skip this call entirely, so nothing is saved for them.
            super.saveBo(baseBo, whereClause, whereArgs);
        }
    }

    /**
     * Matches on family, device and month only, so rows of every type for that month qualify;
     * which one comes back is decided by queryBo.
     */
    public EnergyUploadMonth getMonth(String familyId, String deviceId, String month) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? ",
                "familyId", "deviceId", "month");
        String[] whereArgs = new String[]{familyId, deviceId, month};
        // The cast relies on queryBo going through this class's cursorToBo, which builds an
        // EnergyUploadMonth.
        return (EnergyUploadMonth) super.queryBo(whereClause, whereArgs);
    }

    /**
     * 降序
     */
    public List<EnergyUploadMonth> getMonthsByDeviceDesc(String familyId, String deviceId) {
        // The order by clause rides in the selection text after the placeholders, so rows are
        // sorted by the stored month value, highest first.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=?  order by month desc ",
                "familyId", "deviceId");
        String[] whereArgs = new String[]{familyId, deviceId};
        return super.queryBoList(whereClause, whereArgs);
    }

    /**
     * 升序
     */
    public List<EnergyUploadMonth> getMonthsByTypeAsc(String familyId, String deviceId, int type) {
        // Adds type as a third filter, passed as its decimal text, with the lowest stored month
        // value first.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?  order by month asc ",
                "familyId", "deviceId", "type");
        String[] whereArgs = new String[]{familyId, deviceId, String.valueOf(type)};
        return super.queryBoList(whereClause, whereArgs);
    }

    /**
     * Same filter as getMonthsByTypeAsc, but with the highest stored month value first.
     */
    public List<EnergyUploadMonth> getMonthsByTypeDesc(String familyId, String deviceId, int type) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?  order by month desc ",
                "familyId", "deviceId", "type");
        String[] whereArgs = new String[]{familyId, deviceId, String.valueOf(type)};
        return super.queryBoList(whereClause, whereArgs);
    }

    /**
     * Unlike getMonth, this also filters on type, so it names the same four columns that
     * deleteByUniqueKey uses as the key.
     */
    public EnergyUploadMonth getMonthByType(String familyId, String deviceId, String month, int type) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? ",
                "familyId", "deviceId", "month", "type");
        String[] whereArgs = new String[]{familyId, deviceId, month, String.valueOf(type)};
        return (EnergyUploadMonth) super.queryBo(whereClause, whereArgs);
    }

    @Override
    public void insertOne(BaseBo bo) {
        // Inserts use the key-based save, so a call with an object that is not an
        // EnergyUploadMonth does nothing.
        deleteByUniqueKey(bo);
    }
}
