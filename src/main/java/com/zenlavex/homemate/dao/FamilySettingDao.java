/*
 * Keeps per-family parameter settings in the familySetting table, keyed by the pair of paramId and
 * familyId. The mapping starts from toBaseValues and readBaseFields, then writes and reads
 * delFlag, createTime and updateTime itself. getByFamilyIdAndParamId reads one setting, and
 * saveData writes one under the same two-column key.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.FamilySetting;

import java.util.Locale;

public class FamilySettingDao extends BaseDao<FamilySetting>{
    /**
     * The constructor is public, so callers may build instances besides the shared one from
     * getInstance; every instance uses the same table name.
     */
    public FamilySettingDao() {
        tableName = "familySetting";
    }

    public static FamilySettingDao getInstance() {
        return instance;
    }

    private static FamilySettingDao instance = new FamilySettingDao();

    @Override
    public ContentValues toContentValues(FamilySetting familySetting) {
        ContentValues values = toBaseValues(familySetting);
        values.put("paramId", familySetting.getParamId());
        values.put("familyId", familySetting.getFamilyId());
        values.put("paramType", familySetting.getParamType());
        values.put("paramValue", familySetting.getParamValue());
        values.put("delFlag", familySetting.getDelFlag());
        values.put("createTime", familySetting.getCreateTime());
        values.put("updateTime", familySetting.getUpdateTime());
        return values;
    }

    public FamilySetting getByFamilyIdAndParamId(String familyId, String paramId) {
        // Placeholders are filled in order, familyId then paramId, matching the argument array. No
        // fallback object is substituted, so callers must handle whatever queryBo gives when no
        // row matches.
        String where = String.format(Locale.ENGLISH, "%s=? and %s=?", "familyId", "paramId");
        String[] wherecons = new String[]{familyId, paramId};
        return super.queryBo(where, wherecons);
    }

    @Override
    public FamilySetting cursorToBo(Cursor cursor) {
        FamilySetting familySetting = new FamilySetting();
        readBaseFields(cursor, familySetting);
        String paramId = cursor.getString(cursor.getColumnIndex("paramId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        // paramType and delFlag are read as int, and the two times as long.
        int paramType = cursor.getInt(cursor.getColumnIndex("paramType"));
        String paramValue = cursor.getString(cursor.getColumnIndex("paramValue"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        familySetting.setParamId(paramId);
        familySetting.setFamilyId(familyId);
        familySetting.setParamType(paramType);
        familySetting.setParamValue(paramValue);
        familySetting.setDelFlag(delFlag);
        familySetting.setCreateTime(createTime);
        familySetting.setUpdateTime(updateTime);
        return familySetting;
    }

    public void saveData(FamilySetting familySetting) {
        // Same key as the lookup but with paramId first; the argument array follows that order, so
        // the condition and the array must change together.
        String where = String.format(Locale.ENGLISH, "%s=? and %s=? ", "paramId", "familyId");
        String[] values = new String[]{familySetting.getParamId(), familySetting.getFamilyId()};
        super.saveBo(familySetting, where, values);
    }

    @Override
    public void insertOne(FamilySetting familySetting) {
        saveData(familySetting);
    }
}
