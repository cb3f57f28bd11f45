/*
 * Maps daily energy upload records between EnergyUploadDay objects and rows of the energyUploadDay
 * table, and reads them back per family and device. One eagerly created instance serves every
 * caller. Writes go through insertOne, which forwards to deleteByUniqueKey. That method hands the
 * record to the inherited saveBo with a selection on familyId, deviceId, day and type, so those
 * four columns act as the record's key. Reads put an order by day clause inside the selection text
 * and pass it to the inherited queryBoList.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.List;
import java.util.Locale;

public class EnergyUploadDayDao extends BaseDao {

    private EnergyUploadDayDao() {
        // Runs once, when INSTANCE is created, so the inherited tableName points at the daily
        // table before any inherited helper can use it.
        tableName = "energyUploadDay";
    }

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static EnergyUploadDayDao INSTANCE = new EnergyUploadDayDao();

    public static EnergyUploadDayDao getInstance() {
        return INSTANCE;
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // Starts from the shared columns built by toCommonValues and then adds the daily fields;
        // an object of another type gets only the shared columns.
        ContentValues values = toCommonValues(baseBo);
        if (baseBo instanceof EnergyUploadDay) {
            EnergyUploadDay energyUploadDay = (EnergyUploadDay) baseBo;

            values.put("energyUploadDayId", energyUploadDay.getEnergyUploadDayId());
            values.put("familyId", energyUploadDay.getFamilyId());
            values.put("userId", energyUploadDay.getUserId());
            values.put("uid", energyUploadDay.getUid());
            values.put("deviceId", energyUploadDay.getDeviceId());
            values.put("energy", energyUploadDay.getEnergy());
            values.put("workingTime", energyUploadDay.getWorkingTime());
            values.put("day", energyUploadDay.getDay());
            values.put("type", energyUploadDay.getType());
        }
        return values;
    }

    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        // Columns are looked up by name, so the cursor must carry every column read below,
        // including the shared delFlag, updateTime and createTime.
        String energyUploadDayId = cursor.getString(cursor.getColumnIndex("energyUploadDayId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String energy = cursor.getString(cursor.getColumnIndex("energy"));
        String day = cursor.getString(cursor.getColumnIndex("day"));
        int workingTime = cursor.getInt(cursor.getColumnIndex("workingTime"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // Arguments go by position in the constructor's order, not the order the columns were read
        // in: uid, deviceId, userId, familyId, the id, day, then energy. Swapping two String
        // arguments would still compile but would mix up the fields.
        EnergyUploadDay energyUploadDay = new EnergyUploadDay(uid, deviceId, userId, familyId, energyUploadDayId, day
                , energy, workingTime, type, delFlag, updateTime, createTime);
        return energyUploadDay;
    }

    public void deleteByUniqueKey(BaseBo baseBo) {
        if (baseBo instanceof EnergyUploadDay) {
            EnergyUploadDay energyUploadDay = (EnergyUploadDay) baseBo;
            // Produces "familyId=? and deviceId=? and day=? and type=?"; whereArgs below fills the
            // four placeholders in this order.
            String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                    "familyId", "deviceId", "day", "type");
            // Selection arguments are text, so type is concatenated into a string, for example 2
            // becomes "2".
            String[] whereArgs = new String[]{energyUploadDay.getFamilyId(), energyUploadDay.getDeviceId(),
                    energyUploadDay.getDay(), energyUploadDay.getType() + ""};
            // The record and its key selection go to saveBo together; nothing happens for an
            // object that is not an EnergyUploadDay.
            super.saveBo(baseBo, whereClause, whereArgs);
        }
    }

    /**
     * 降序
     */
    public List<EnergyUploadDay> getDaysByDevice(String familyId, String deviceId) {
        // The order by clause sits in the selection text after both placeholders, so rows come
        // back sorted by the stored day value, highest first.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=?  order by day desc  ",
                "familyId", "deviceId");
        String[] whereArgs = new String[]{familyId, deviceId};
        return super.queryBoList(whereClause, whereArgs);
    }

    /**
     * Same filter as getDaysByDevice plus type, which is passed as its decimal text, for example 1
     * as "1".
     */
    public List<EnergyUploadDay> getDaysByDeviceAndTypeDesc(String familyId, String deviceId, int type) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?  order by day desc  ",
                "familyId", "deviceId", "type");
        String[] whereArgs = new String[]{familyId, deviceId, String.valueOf(type)};
        return super.queryBoList(whereClause, whereArgs);
    }

    /**
     * Ascending twin of getDaysByDeviceAndTypeDesc, for callers that want the lowest day value
     * first.
     */
    public List<EnergyUploadDay> getDaysByDeviceAndTypeAsc(String familyId, String deviceId, int type) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?  order by day asc  ",
                "familyId", "deviceId", "type");
        String[] whereArgs = new String[]{familyId, deviceId, String.valueOf(type)};
        return super.queryBoList(whereClause, whereArgs);
    }

    @Override
    public void insertOne(BaseBo bo) {
        // Inserts are routed through the four-column key selection, so objects of other types are
        // ignored here as well.
        deleteByUniqueKey(bo);
    }
}
